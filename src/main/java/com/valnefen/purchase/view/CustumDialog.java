/*
 * Builds an AlertDialog that cannot be cancelled and shows it at once. Its custom layout holds a
 * title, body text and two buttons, and the dialog is sized to three quarters of the screen width.
 * Because the constructor already shows the dialog, creating one displays it; show and dismiss act
 * only when the state differs. One listener from the data object goes on both buttons, and nothing
 * here dismisses the dialog on click.
 */
package com.valnefen.purchase.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.model.CustomDialogData;

public class CustumDialog {
	
	private AlertDialog mDialog;
	private TextView mCancelButton;
	private TextView mCommitButton;
	private TextView mCustomTitle;
	private TextView mCustomText;
	private Context mContext;
	private CustomDialogData mData;

	public CustumDialog(Context context, CustomDialogData data) {
		mData = data;
		mContext = context;
		init();
	}

	private void init() {
		if (mDialog == null) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
			// Blocks dismissal by the back key, so the buttons' listener must close the dialog.
			mBuilder.setCancelable(false);
			mDialog = mBuilder.create();
		}
		Window mWindow = mDialog.getWindow();
		// The dialog is shown before its content is replaced, since AlertDialog installs its own
		// layout on first show.
		mDialog.show();
		mWindow.setContentView(R.layout.view_dialog_coustom);
		WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// For example, a screen 1080 px wide gives a dialog 810 px wide.
		mParams.width = (int) (wm.getDefaultDisplay().getWidth()*0.75f);
		mDialog.getWindow().setAttributes(mParams);
		mCancelButton = (TextView) mWindow.findViewById(R.id.dialog_custom_cancel);
		mCommitButton = (TextView) mWindow.findViewById(R.id.dialog_custom_ok);
		mCustomTitle = (TextView) mWindow.findViewById(R.id.dialog_custom_title_text);
		mCustomText = (TextView) mWindow.findViewById(R.id.dialog_custom_content);
		setCustomData(mData);
	}

	public void setCustomData(CustomDialogData data) {
		mData = data;
		// A null data object leaves the layout's default text and no listeners.
		if (mData != null) {
			mCancelButton.setText(mData.cancelText);
			mCommitButton.setText(mData.okText);
			mCustomTitle.setText(mData.title);
			mCustomText.setText(mData.text);
			// Both buttons share one listener, which can tell them apart by view id; without a
			// listener, clicks do nothing.
			if (mData.btnClickListener != null) {
				mCancelButton.setOnClickListener(mData.btnClickListener);
				mCommitButton.setOnClickListener(mData.btnClickListener);
			}
		}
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
}
