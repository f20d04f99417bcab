/*
 * Bottom-sheet dialog that offers four share targets plus a cancel button. showDialog inflates the
 * menu and passes it to setContentView, which this class overrides to wire the buttons. The window
 * is then pinned to the bottom at full display width. Tapping an enabled target notifies the
 * optional RebateShareClickListener, then hands the IShareData to ShareControl with this dialog as
 * the result callback. onShareSuccess and onShareFailed relay the result to the listener set by
 * addShareListener. The context must be an Activity, because the constructor casts it.
 */
package com.valnefen.purchase.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.interfaces.IConstants;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.dalbetix.IShareData;
import com.dalbetix.IShareResultListener;
import com.dalbetix.ShareControl;

import java.util.Arrays;

/**
 * Description: 返利网分享
 */
public class RebateShareMenu extends Dialog implements View.OnClickListener,
		IConstants, IShareResultListener {

	public Context mContext;
	private LinearLayout mShareWeiXinFriend;
	private LinearLayout mShareWeiXinCircle;
	private LinearLayout mShareQQFriend;
	private LinearLayout mShareQzone;
	private TextView mCancel;
	/**
	 * Replaced by the constructor argument. init reads its shareControl string to decide which
	 * targets get click handling.
	 */
	private IShareData mShare = new IShareData();

	private RebateShareClickListener mClickListener;

	private IShareResultListener mShareListenter;
	private RebateShareListener mGameShareListener;

	private ShareControl mShareController;

	private RebateUmengShareListener mUmengShareListener;

	public static final int SHARE_MUSIC = 1;
	public static final int SHARE_ALBUM = 2;

	/**
	 * The title feature is dropped here, before any content is set, because Android requires
	 * window features to be requested before setContentView.
	 */
	public RebateShareMenu(Context context, IShareData share) {
		super(context);
		mContext = context;
		mShare = share;
		mShareController = new ShareControl((Activity) context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * Any view passed to this overload has its share buttons looked up and wired, so it must
	 * contain all five button ids.
	 */
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		init(view);
	}

	private void init(View view) {
		mShareWeiXinFriend = (LinearLayout) view
				.findViewById(R.id.share_menu_weixin_friends);
		mShareWeiXinCircle = (LinearLayout) view
				.findViewById(R.id.share_menu_weixin_circle);
		mShareQQFriend = (LinearLayout) view.findViewById(R.id.share_menu_qq);
		mShareQzone = (LinearLayout) view.findViewById(R.id.share_menu_qzone);
		mCancel = (TextView) view.findViewById(R.id.menu_cancel);

		mUmengShareListener = new RebateUmengShareListener();

		// platforms missing from the share control list are shown as disabled
		if (mShare.shareControl != null && mShare.shareControl.length() > 0) {
			// The comma list is re-joined by Arrays.toString and searched as plain text, so each
			// constant matches as a substring anywhere. For example, "a,b" becomes "[a, b]". A
			// target that is absent gets no click listener and is marked selected.
			String str = Arrays.toString(mShare.shareControl.split(","));
			if (str.indexOf(SHARE_MENU_WX) != -1) {
				mShareWeiXinFriend.setOnClickListener(this);
			} else {
				mShareWeiXinFriend.setSelected(true);
			}
			if (str.indexOf(SHARE_MENU_WX_CIRCLE) != -1) {
				mShareWeiXinCircle.setOnClickListener(this);
			} else {
				mShareWeiXinCircle.setSelected(true);
			}
			if (str.indexOf(SHARE_MENU_QQ) != -1) {
				mShareQQFriend.setOnClickListener(this);
			} else {
				mShareQQFriend.setSelected(true);
			}
			if (str.indexOf(SHARE_MENU_QZONE) != -1) {
				mShareQzone.setOnClickListener(this);
			} else {
				mShareQzone.setSelected(true);
			}
		} else {
			// A null or empty list enables all four targets.
			mShareWeiXinFriend.setOnClickListener(this);
			mShareWeiXinCircle.setOnClickListener(this);
			mShareQQFriend.setOnClickListener(this);
			mShareQzone.setOnClickListener(this);
		}
		mCancel.setOnClickListener(this);
	}

	/**
	 * show() runs before the padding and width are changed, so the decor view already exists when
	 * they are applied. The width is taken from the default display's width.
	 */
	public void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View shareMenu = inflater.inflate(R.layout.view_share_menu, null);
		setContentView(shareMenu);

		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.menuAnimation);
		this.show();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams lp = dialogWindow
				.getAttributes();
		WindowManager wm = (WindowManager) getContext().getSystemService(
				Context.WINDOW_SERVICE);
		lp.width = wm.getDefaultDisplay().getWidth();
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Dismissing only while showing lets cancel be tapped or called again with no effect.
	 */
	@Override
	public void dismiss() {
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// For each of the four targets, the click listener fires before the share request starts.
		switch (v.getId()) {
		case R.id.share_menu_weixin_friends:
			if (mClickListener != null) {
				mClickListener.onShareButtonClick();
			}
			
			mShareController.share(SHARE_MEDIA.WEIXIN, mShare, this);
			break;
		case R.id.share_menu_weixin_circle:
			if (mClickListener != null) {
				mClickListener.onShareButtonClick();
			}
			
			mShareController.share(SHARE_MEDIA.WEIXIN_CIRCLE, mShare, this);
			break;
		case R.id.share_menu_qq:
			if (mClickListener != null) {
				mClickListener.onShareButtonClick();
			}
			
			mShareController.share(SHARE_MEDIA.QQ, mShare, this);
			break;
		case R.id.share_menu_qzone:
			if (mClickListener != null) {
				mClickListener.onShareButtonClick();
			}
			
			mShareController.share(SHARE_MEDIA.QZONE, mShare, this);
			break;
		case R.id.menu_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setShareClickListener(RebateShareClickListener listener) {
		mClickListener = listener;
	}

	public interface RebateShareClickListener {
		void onShareButtonClick();
	}

	/**
	 * Null is ignored, so an earlier listener stays registered.
	 */
	public void addShareListener(RebateShareListener listener) {
		if (listener != null) {
			mGameShareListener = listener;
		}
	}

	public interface RebateShareListener {
		void onShareSuccess();

		void onShareFailure();
	}

	/**
	 * Called by ShareControl, which receives this dialog as its result listener in onClick.
	 */
	@Override
	public void onShareSuccess() {
		if (mGameShareListener != null) {
			mGameShareListener.onShareSuccess();
		}
	}

	@Override
	public void onShareFailed() {
		if (mGameShareListener != null) {
			mGameShareListener.onShareFailure();
		}
	}

	/**
	 * Maps a post result code to the same RebateShareListener. Code 200 counts as success and
	 * 40000 as failure, while any other code is ignored.
	 */
	class RebateUmengShareListener implements SocializeListeners.SnsPostListener {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode,
				SocializeEntity entity) {
			if (eCode == 200) {
				if (mGameShareListener != null) {
					mGameShareListener.onShareSuccess();
				}
			} else if (eCode == 40000) {
				if (mGameShareListener != null) {
					mGameShareListener.onShareFailure();
				}
			}
		}
	}

}
