/*
 * Shows a share dialog whose buttons send one prepared title, text, link and picture to a social
 * platform through UMengShare, and reports the outcome to an optional callback. setShareContent
 * must run before any button is tapped, since it creates the UMengShare instance that onClick
 * uses. onCreate inflates the layout, binds the buttons and routes all their clicks to onClick,
 * which dismisses the dialog and then starts the share with snsListener.
 */
package com.valnefen.purchase.umeng;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.wxapi.UMengShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMengShareDialog extends AlertDialog implements View.OnClickListener
{

	private LinearLayout share_qq;
	private LinearLayout share_weixin;
	private LinearLayout share_qqzone;
	private LinearLayout share_qq_weibo;
	private LinearLayout share_weixinc;
	private LinearLayout share_fuzhi;
	private LinearLayout share_weibo;
	private UMengShare uMengShare;
	private String mTitle = "";
	private String mText = "";
	private String mUrl = "";
	private String mPic = "";
	private boolean mIsInit = false;
	private ClipboardManager myClipboard;
	private ClipData myClip;
	Context context;

	private IShareCallback mShareCallback = null;

	/**
	 * Implemented by the caller to learn whether a share finished or failed.
	 */
	public interface IShareCallback
	{
		void onShareSuccess();
		void onShareFailed();
	}

	public UMengShareDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Keeps a single callback; a second call replaces the first rather than adding to it.
	 */
	public void addShareCallback(IShareCallback share)
	{
		mShareCallback = share;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The clipboard comes from the constructor's context and is used only by the copy-link
		// button.
		myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_share);
		initview();
		initlisteners();

	}

	private void initview()
	{
		share_qq = (LinearLayout) findViewById(R.id.share_QQ);
		share_weixin = (LinearLayout) findViewById(R.id.share_weixin);
		share_weixinc = (LinearLayout) findViewById(R.id.share_weixinc);
		share_qqzone = (LinearLayout) findViewById(R.id.share_qqzone);
		share_weibo = (LinearLayout) findViewById(R.id.share_weibo);
		share_qq_weibo = (LinearLayout) findViewById(R.id.share_qq_weibo);
		share_fuzhi = (LinearLayout) findViewById(R.id.share_fuzhi);
		// The copy-link button is hidden, so its click case is reached only if the view is made
		// visible again.
		share_fuzhi.setVisibility(View.GONE);
		ImageView v = (ImageView) findViewById(R.id.iv_wb_line);
		if (v != null)
		{
			v.setVisibility(View.GONE);
		}
	}

	private void initlisteners()
	{
		share_qq.setOnClickListener(this);
		share_weixin.setOnClickListener(this);
		share_weixinc.setOnClickListener(this);
		share_qqzone.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
		share_fuzhi.setOnClickListener(this);
		share_qq_weibo.setOnClickListener(this);
	}

	/**
	 * Stores the content reused by every button and builds UMengShare from the given activity;
	 * calling it again replaces both.
	 */
	public void setShareContent(Activity activity, String title, String text, String url, String pic)
	{
		uMengShare = new UMengShare(activity);

		mTitle = title;
		mText = text;
		mUrl = url;
		mPic = pic;
		mIsInit = true;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.share_QQ:
				// Each share button dismisses the dialog before starting the share.
				this.dismiss();
				uMengShare.shareToQQ(mTitle, mText, mUrl, mPic, snsListener);
			break;
			case R.id.share_qqzone:
				this.dismiss();
				uMengShare.shareToQZone(mTitle, mText, mUrl, mPic, snsListener);
			break;
			case R.id.share_weixin:
				this.dismiss();
				uMengShare.shareToWx(mTitle, mText, mUrl, mPic, snsListener);
			break;
			case R.id.share_weixinc:
				this.dismiss();
				// This target gets the title and text joined with a full-width comma as its title,
				// while the text argument stays the plain text.
				uMengShare.shareToWxc(mTitle + "，" + mText, mText, mUrl, mPic, snsListener);
			break;
			case R.id.share_weibo:
				this.dismiss();
				uMengShare.shareToSina(mTitle, mText, mUrl, mPic, snsListener);
			break;
			case R.id.share_fuzhi:
			{
				this.dismiss();
				// Copies only the link, not the title or text.
				ClipData myClip = ClipData.newPlainText("text", mUrl);
				myClipboard.setPrimaryClip(myClip);
			}
			break;

			default:
			break;
		}

	}

	private SocializeListeners.SnsPostListener snsListener = new SocializeListeners.SnsPostListener()
	{

		@Override
		public void onStart()
		{
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity)
		{
			// Status 200 reports success and 40000 failure; any other code, or no registered
			// callback, notifies nobody.
			if (stCode == 200)
			{
				if (mShareCallback != null)
				{
					mShareCallback.onShareSuccess();
				}
			}
			else if (stCode == 40000)
			{
				if (mShareCallback != null)
				{
					mShareCallback.onShareFailed();
				}
			}
		}
	};
}
