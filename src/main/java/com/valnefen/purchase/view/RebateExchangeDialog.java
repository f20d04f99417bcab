/*
 * Shows an exchange notice in an AlertDialog as soon as the object is constructed, with the window
 * content replaced by a custom layout. The close icon and the bottom button both dismiss it. The
 * button also stores true under the preference key exchange_tips through PreferenceUtil.
 */
package com.valnefen.purchase.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.util.PreferenceUtil;

public class RebateExchangeDialog implements View.OnClickListener, IConstants {
	
	private PreferenceUtil mPreUtils;
	private ImageView mCloseIcon;
	private TextView mBottomButton;
	private AlertDialog mAlertDialog;
	
	public RebateExchangeDialog(Context context) {
		mPreUtils = new PreferenceUtil(context);
		if (mAlertDialog == null) {
			// 获取对话框对象
			mAlertDialog = new AlertDialog.Builder(context).create();
			// Shown before initView replaces the window content: AlertDialog installs its own
			// layout on first show, which would overwrite content set earlier.
			mAlertDialog.show();
			initView();
		}
	}
	
	private void initView() {
		// 获取对话框窗体
		Window window = mAlertDialog.getWindow();
		// 设置窗体样式文件
		window.setContentView(R.layout.view_rebate_exchange_dialog);

		mCloseIcon = (ImageView) window.findViewById(R.id.rebate_exchange_close_icon);
		mBottomButton = (TextView) window.findViewById(R.id.rebate_exchange_dialog_button);
		
		// 设置监听器
		mCloseIcon.setOnClickListener(this);
		mBottomButton.setOnClickListener(this);
	}
	
	
	/**
	 * Set this dialog cancelable if clicked outside.
	 * @param cancel cancelable flag
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		mAlertDialog.setCanceledOnTouchOutside(cancel);
	}
	
	public void dismiss() {
		// Does nothing if the dialog is already dismissed, so the click paths and outside callers
		// can call it repeatedly.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	/* OnClickListener implements start ***********************************************/
	@Override
	public void onClick(View view) {
		// Views are told apart by id; only the button stores the flag, and the close icon just
		// dismisses.
		switch (view.getId()) {
		case R.id.rebate_exchange_close_icon:
			dismiss();
			break;

		case R.id.rebate_exchange_dialog_button:
			// The flag is written only on this path, so closing by the icon or by touching outside
			// leaves it unset.
			mPreUtils.writeData("exchange_tips", true);
			dismiss();
			break;

		default:
			break;
		}
	}
	/* OnClickListener implements end *************************************************/
	
}
