package com.valnefen.purchase.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 60 s countdown on a get-verification-code button. From the first tick (the looper pass after
 * start()) the button is disabled and shows the seconds left; at the end it gets its text back
 * and is enabled again.
 */
public class VerifyTimer extends CountDownTimer {

	private static final long COUNT_DOWN_TIME = 60 * 1000;
	private static final long COUNT_DOWN_INTERVAL = 1000;

	private TextView mButton;
	/**
	 * The button's text before the countdown, put back by onFinish.
	 */
	private CharSequence mButtonText;

	public VerifyTimer(Activity activity, TextView button) {
		super(COUNT_DOWN_TIME, COUNT_DOWN_INTERVAL);
		mButton = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (mButtonText == null) {
			mButtonText = mButton.getText();
		}
		mButton.setEnabled(false);
		mButton.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		if (mButtonText != null) {
			mButton.setText(mButtonText);
			mButtonText = null;
		}
		mButton.setEnabled(true);
	}
}
