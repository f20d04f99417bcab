/*
 * Binds a phone number to the logged-in user through an SMS verification code. The get-code button
 * requires network access and a valid number, then starts the countdown, requests a code for the
 * typed number and registers an SmsReceiver for the code field. Confirm checks the phone again,
 * then the code, shows a loading dialog and submits. On success the phone is stored in
 * preferences, the Alipay binding screen opens when the intent asks for it, and the screen closes.
 * mRegisteFlag lets onDestroy unregister the receiver only after a code was requested.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.model.SmsReceiver;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.utils.VerifyTimer;
import com.valnefen.purchase.view.InputView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, IConstants, XHeadViewClickListener {
	private InputView mPhoneInput;
	private InputView mVerifyCodeInput;
	private TextView mGetVerifyCode;
	private TextView mConfirmButton;
	private XHeadView mHeadView;
	private VerifyTimer mTimer;
	private RebatePreferencesUtils mPreUtils;
	private SmsReceiver mMessageReceiver;
	private Dialog mLoadingDialog;
	/**
	 * True once the SMS receiver is registered; guards unregisterReceiver in onDestroy.
	 */
	private boolean mRegisteFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_bind_phone);
		mPreUtils = new RebatePreferencesUtils(this);
		initViews();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.bind_phone_head);
		mPhoneInput = (InputView) findViewById(R.id.bind_phone_input_phone);
		mGetVerifyCode = (TextView) findViewById(R.id.bind_phone_get_code);
		mVerifyCodeInput = (InputView) findViewById(R.id.bind_phone_input_verify_code);
		mConfirmButton = (TextView) findViewById(R.id.bind_phone_confirm_button);
		mTimer = new VerifyTimer(this, mGetVerifyCode);
		mMessageReceiver = new SmsReceiver(mVerifyCodeInput);
		mHeadView.addXHeadViewClickListener(this);
		mHeadView.setXheadContainerNotifyBar(this);
		mGetVerifyCode.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_phone_get_code:
			// The && stops early, so the phone is not checked and no code is requested when the
			// network check fails.
			if (Tools.checkNetworkEnable(this) && checkPhone()) {
				mTimer.start();
				getVerifyCode(mPhoneInput.getText().trim());
				registerReceiver(mMessageReceiver, new IntentFilter(SmsReceiver.SMS_ACTION));
				mRegisteFlag = true;
			}
			break;
		case R.id.bind_phone_confirm_button:
			if (Tools.checkNetworkEnable(this) && checkInput()) {
				mLoadingDialog = Tools.createLoadingDialog(this, getResources().getString(R.string.binding_phone));
				mLoadingDialog.show();
				bindPhone();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so it stops touching the get-code button after destruction.
		mTimer.cancel();
		if(mRegisteFlag)
			unregisterReceiver(mMessageReceiver);
	}

	private void getVerifyCode(String phone) {
		HttpUtils.getVerifyCode(phone, new RebateHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject res = GSONHelper.json2ResponseObject(content);
				if (res.getState() == 1) {
					ToastUtils.makeText(BindPhoneActivity.this, R.string.verify_code_sended, Toast.LENGTH_LONG).show();
				} else {
					ToastUtils.makeText(BindPhoneActivity.this, res.getDescription(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}

	/**
	 * The phone must be non-empty after trimming and pass Tools.checkPhoneNumer; each failure
	 * shows its own toast.
	 */
	private boolean checkPhone() {
		String phone = mPhoneInput.getText().trim();
		if (null == phone || phone.length() == 0) {
			ToastUtils.makeText(this, R.string.phone_number_empty, Toast.LENGTH_LONG).show();
		} else if (!Tools.checkPhoneNumer(phone)) {
			ToastUtils.makeText(this, R.string.phone_number_invalid, Toast.LENGTH_LONG).show();
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Validates the phone first, so a bad number stops here with the phone toast. The code is read
	 * without trimming, and bindPhone sends it the same way, so the 6-character check applies to
	 * exactly what is submitted.
	 */
	private boolean checkInput() {
		String code = mVerifyCodeInput.getText();
		if (checkPhone()) {
			if (null == code || code.length() == 0) {
				ToastUtils.makeText(this, R.string.verify_code_empty, Toast.LENGTH_LONG).show();
			} else if (code.length() != 6) {
				ToastUtils.makeText(this, R.string.verify_code_invalid, Toast.LENGTH_LONG).show();
			} else {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		default:
			break;
		}
	}

	private void bindPhone() {
		// Sends the trimmed phone and the untrimmed code with the access token.
		HttpUtils.bindPhone(mPreUtils.getAccessToken(), mPhoneInput.getText().trim(), mVerifyCodeInput.getText(), new RebateHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the dialog shown before this request, whether the response was accepted
				// or not.
				mLoadingDialog.dismiss();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject res = GSONHelper.json2ResponseObject(content);
				if (res.getState() == 1) {
					ToastUtils.makeText(BindPhoneActivity.this, R.string.bind_phone_success, Toast.LENGTH_LONG).show();
					// Stored before the activity finishes, so later screens reading preferences
					// see the new number.
					mPreUtils.setPhone(mPhoneInput.getText().trim());
					// The older exchange screen asks for the Alipay binding next when that is missing too.
					if ("true".equals(getIntent().getStringExtra("open_bing_alipy"))) {
						startActivity(new Intent(BindPhoneActivity.this, BindAlipayActivity.class));
					}
					// Runs after startActivity, so when the Alipay screen opens it takes this
					// screen's place.
					finish();
				} else {
					ToastUtils.makeText(BindPhoneActivity.this, res.getDescription(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

		});
	}

}
