/*
 * A non-cancelable notice dialog that is shown on construction with a custom layout, a window
 * animation and a width of the display width minus 12dp. Only the title close icon dismisses it,
 * through onClick. show, dismiss and isShowing wrap the AlertDialog and check its state first, so
 * repeated calls have no effect.
 */
package com.valnefen.purchase.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.util.DensityUtil;

public class RebateNoticeDialog implements View.OnClickListener {

	private Context mContext;
	
	private final int WINDOW_MARGIN = 12;

	private AlertDialog mDialog;

	private ImageView mTitleClose;

	public RebateNoticeDialog(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		if (mDialog == null) {
			// 获取对话框对象
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// Non-cancelable also ignores the back key, leaving the close icon as the only way to
			// dismiss.
			builder.setCancelable(false);// 设置触摸dialog外围不影响dialog界面
			mDialog = builder.create();
		}

		// 获取对话框窗体
		Window window = mDialog.getWindow();
		// The animation style is set before the first show so that the opening animation applies.
		window.setWindowAnimations(R.style.rebateAnimationStyle);
		
		// Shown before the content is set, because AlertDialog installs its own layout on first
		// show and would replace content set earlier.
		mDialog.show();

		// 设置窗体样式文件
		mDialog.getWindow().setContentView(R.layout.dialog_rebate);

		mTitleClose = (ImageView) window.findViewById(R.id.rebate_dialog_title_close);

		// 为ImageView设置监听器
		mTitleClose.setOnClickListener(this);

		WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
		WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Width in pixels is the display width minus WINDOW_MARGIN converted by dip2px; the height
		// keeps the window's own setting.
		layoutParams.width = windowManager.getDefaultDisplay().getWidth() - DensityUtil.dip2px(mContext, WINDOW_MARGIN);
		mDialog.getWindow().setAttributes(layoutParams);
	}

	public void show() {
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	/* OnClickListener implements start ***********************************************/
	@Override
	public void onClick(View v) {
		dismiss();
	}
	/* OnClickListener implements end *************************************************/
}
