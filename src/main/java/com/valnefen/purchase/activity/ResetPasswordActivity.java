/*
 * Lets a signed-in user set a new password. The two InputViews are checked locally, then the first
 * password is sent with the global access token through HttpUtils.setPassword while a loading
 * dialog is shown. The button routes through onClick to resetPassword, which runs the checks in
 * order and sends only when no request is already in flight, as tracked by mFindStart. The
 * response handler clears that flag and hides the dialog, and it closes the screen when the server
 * reports state 1. The head view's left button also closes the screen, and onResume and onPause
 * report to MobclickAgent analytics.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.InputView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

public class ResetPasswordActivity extends BaseActivity implements XHeadViewClickListener,
		View.OnClickListener, IConstants {
	private XHeadView mHeadView;
	private InputView mPassword;
	private InputView mSurePassword;
	private TextView mFindPasswordButton;

	/**
	 * Loading dialog built lazily on the first send and reused for every later attempt.
	 */
	private Dialog mLoginDialog;

	/**
	 * Set when a request is sent and cleared by its handler. resetPassword will not send while it
	 * is true, so repeated taps cannot start parallel requests.
	 */
	private boolean mFindStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_reset_password);
		// Keeps the keyboard hidden when the screen opens and resizes the layout when the keyboard
		// appears, so the inputs and button stay reachable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_password_button:
			resetPassword();
			break;

		default:
			break;
		}

	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		// XHEAD_LEFT_CLICK closes the screen; any other head click is ignored.
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.reset_password_head);
		mHeadView.addXHeadViewClickListener(this);

		mPassword = (InputView) findViewById(R.id.reset_password_password_input);

		mSurePassword = (InputView) findViewById(R.id.reset_password_confirm_password_input);

		mFindPasswordButton = (TextView) findViewById(R.id.reset_password_button);
		mFindPasswordButton.setOnClickListener(this);

	}

	/**
	 * Accepts any first password of at least six characters. Shorter input shows the length toast
	 * and returns false.
	 */
	private boolean checkPassword() {
		boolean result = true;
		String password = mPassword.getText();
		if (password.length() < 6) {
			ToastUtils.makeText(this, R.string.registe_password_length_error,
					Toast.LENGTH_LONG).show();
			result = false;
		}

		return result;
	}

	/**
	 * Returns true only if the confirmation has at least six characters and equals the first
	 * password exactly. A short confirmation shows the length toast and a mismatch shows the
	 * mismatch toast, so at most one message appears.
	 */
	private boolean checkSurePassword() {
		boolean result = false;
		String surePassword = mSurePassword.getText();
		if (surePassword.length() < 6) {
			ToastUtils.makeText(this, R.string.registe_password_length_error,
					Toast.LENGTH_LONG).show();
		} else {
			String password = mPassword.getText();
			if (!surePassword.equals(password)) {
				ToastUtils.makeText(this,
						R.string.find_password_sure_password_error,
						Toast.LENGTH_LONG).show();
			} else {
				result = true;
			}
		}

		return result;
	}

	private void resetPassword() {
		if (InternetUtils.isInternetConnected(this)) {
			// Conditions run left to right with short-circuiting. While a request is in flight
			// nothing is checked or shown. If the first password is too short, the confirmation is
			// never checked, so only one toast appears. A missing or empty access token makes the
			// tap do nothing and shows no message.
			if (!mFindStart && checkPassword() && checkSurePassword()
					&& (GlobalVar.accessToken != null)
					&& (GlobalVar.accessToken.length() > 0)) {
				mFindStart = true;
				if (mLoginDialog == null) {
					mLoginDialog = Tools.createLoadingDialog(
							ResetPasswordActivity.this, "正在设置密码...");
				}
				mLoginDialog.show();
				// Sends the first password's text, which has already been checked equal to the
				// confirmation.
				HttpUtils.setPassword(GlobalVar.accessToken, mPassword.getText()
						.toString(), new RebateHttpResponseHandler() {
					@Override
					public void onFinish() {
						super.onFinish();
						mFindStart = false;
						mLoginDialog.dismiss();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// 解析json
						ResponseObject obj = GSONHelper
								.json2ResponseObject(content);

						// The server's description is shown whatever the state. Only state 1 hides
						// the dialog, clears the flag and closes the screen.
						ToastUtils.show(ResetPasswordActivity.this,
								obj.getDescription(), Toast.LENGTH_SHORT);
						if (obj.getState() == 1) {
							mLoginDialog.dismiss();
							mFindStart = false;
							finish();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}
				});

			}
		} else {
			// Without a connection no validation runs and only this toast is shown.
			ToastUtils.show(this, "无网络！", Toast.LENGTH_SHORT);
		}
	}

}
