/*
 * Wraps an AlertDialog whose window shows a custom layout with a message and confirm and cancel
 * buttons, and records whether confirm was pressed. The layout views are bound only on the first
 * show(). setMessage and the setXxxButton methods therefore need show() first, because before it
 * those fields are null. The default click handler sets the confirm flag and dismisses. Replacing
 * a button's listener through a setter skips that handler, so isConfirm then stays false.
 */
package com.valnefen.purchase.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valnefen.purchase.R;

public class CommonDialog implements View.OnClickListener {

	private AlertDialog mAlertDialog;
	private TextView mMessage;
	private Button mPositiveButton, mNegativeButton;
	private View mLine;
	/**
	 * Set true only by the default confirm handler and reset by every show().
	 */
	private boolean mResult = false;

	public CommonDialog(Context context) {
		if (mAlertDialog == null) {
			mAlertDialog = new AlertDialog.Builder(context).create();
		}
	}

	public void show() {
		mAlertDialog.show();
		// Reset after showing, so isConfirm reflects only the current showing.
		mResult = false;
		// mMessage marks whether the views were bound; later shows reuse them.
		if (mMessage == null) {
			initView();
		}
	}

	private void initView() {
		Window window = mAlertDialog.getWindow();
		// The dialog's window content is replaced with the custom layout; the ids below come from
		// that layout.
		window.setContentView(R.layout.view_dialog);
		mMessage = (TextView) window.findViewById(R.id.common_dialog_title);
		mPositiveButton = (Button) window.findViewById(R.id.common_dialog_confirm);
		mNegativeButton = (Button) window.findViewById(R.id.common_dialog_cancel);
		mLine = window.findViewById(R.id.common_dialog_vertical_divider_line);
		mNegativeButton.setOnClickListener(this);
		mPositiveButton.setOnClickListener(this);
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mAlertDialog.setCanceledOnTouchOutside(cancel);
	}

	public void setMessage(String message) {
		// Null or empty text leaves the previous message in place.
		if (message != null && message.length() != 0)
			mMessage.setText(message);
	}

	public void setMessage(CharSequence message) {
		if (message != null && message.length() != 0)
			mMessage.setText(message);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		mNegativeButton.setText(text);
		mNegativeButton.setOnClickListener(listener);
	}

	public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
		mNegativeButton.setText(text);
		mNegativeButton.setOnClickListener(listener);
	}

	public void setPositiveButton(String text, View.OnClickListener listener, boolean isSingle) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);
		// isSingle hides the cancel button and the divider; passing false does not make them
		// visible again.
		if (isSingle) {
			mNegativeButton.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}
	}

	public void setPositiveButton(CharSequence text, View.OnClickListener listener, boolean isSingle) {
		mPositiveButton.setText(text);
		mPositiveButton.setOnClickListener(listener);
		if (isSingle) {
			mNegativeButton.setVisibility(View.GONE);
			mLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Null-checked, so a call before the first show does nothing.
	 */
	public void setPositiveButtonListener(View.OnClickListener l) {
		if (mPositiveButton != null) {
			mPositiveButton.setOnClickListener(l);
		}
	}

	public void setNegativeButtonListener(View.OnClickListener l) {
		if (mNegativeButton != null) {
			mNegativeButton.setOnClickListener(l);
		}
	}

	public void dismiss() {
		// Only dismisses while showing, so repeated calls are harmless.
		if (mAlertDialog != null && mAlertDialog.isShowing()) {
			mAlertDialog.dismiss();
		}
	}

	public boolean isConfirm() {
		return mResult;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		if (mAlertDialog != null) {
			mAlertDialog.setOnDismissListener(listener);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles only the two button ids from the layout set in initView.
		switch (v.getId()) {
		case R.id.common_dialog_cancel:
			dismiss();
			break;

		case R.id.common_dialog_confirm:
			mResult = true;
			dismiss();
			break;
		}
	}

}
