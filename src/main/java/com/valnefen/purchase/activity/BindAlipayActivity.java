/*
 * Binds or changes the Alipay account and real name of the logged-in user after an SMS check. Old
 * values passed in the intent prefill the form, and an old account switches the title to the
 * change wording. The get-code button starts the countdown, asks the server for a code using only
 * the access token, and registers an SmsReceiver that holds the code input. The confirm button
 * validates the form, shows a loading dialog and submits; the dialog is closed when the request
 * finishes. onDestroy stops the timer and unregisters the receiver only if it was registered.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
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

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener, IConstants, XHeadViewClickListener {
	private InputView mNameInput;
	private InputView mAlipayInput;
	private InputView mVerifyCodeInput;
	private TextView mGetVerifyCode;
	private TextView mConfirmButton;
	private XHeadView mHeadView;
	private VerifyTimer mTimer;
	private RebatePreferencesUtils mPreUtils;
	private SmsReceiver mMessageReceiver;
	private Dialog mLoadingDialog;
	/**
	 * Values from the intent; either may be null when nothing was bound before.
	 */
	private String mOldRealName;
	private String mOldAlipay;
	/**
	 * Set once the SMS receiver is registered, so onDestroy unregisters it only in that case;
	 * Android throws IllegalArgumentException when unregistering a receiver that was never
	 * registered.
	 */
	private boolean mRegisteFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_bind_alipay);
		mOldRealName = getIntent().getStringExtra("alipay_real_name");
		mOldAlipay = getIntent().getStringExtra("alipay_account_name");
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
		mHeadView = (XHeadView) findViewById(R.id.bind_alipay_head);
		mNameInput = (InputView) findViewById(R.id.bind_alipay_input_name);
		mAlipayInput = (InputView) findViewById(R.id.bind_alipay_input_phone);
		mGetVerifyCode = (TextView) findViewById(R.id.bind_alipay_get_code);
		mVerifyCodeInput = (InputView) findViewById(R.id.bind_alipay_input_verify_code);
		mConfirmButton = (TextView) findViewById(R.id.bind_alipay_confirm_button);
		mTimer = new VerifyTimer(this, mGetVerifyCode);
		mMessageReceiver = new SmsReceiver(mVerifyCodeInput);
		if (null != mOldRealName && mOldRealName.length() > 0) {
			mNameInput.setText(mOldRealName);
		}
		if (null != mOldAlipay && mOldAlipay.length() > 0) {
			mAlipayInput.setText(mOldAlipay);
			mHeadView.setXHeadViewTitle(getResources().getString(R.string.bind_alipay_title_modify));
		}
		mHeadView.addXHeadViewClickListener(this);
		mHeadView.setXheadContainerNotifyBar(this);
		mGetVerifyCode.setOnClickListener(this);
		mConfirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_alipay_get_code:
			// No input is checked before a code is requested; the code goes to the number the
			// server has for the access token.
			mTimer.start();
			getVerifyCode();
			registerReceiver(mMessageReceiver, new IntentFilter(SmsReceiver.SMS_ACTION));
			mRegisteFlag = true;
			break;
		case R.id.bind_alipay_confirm_button:
			if (checkInput()) {
				// The dialog is created before bindPhone runs, so the onFinish callback can always
				// dismiss it.
				mLoadingDialog = Tools.createLoadingDialog(this, getResources().getString(R.string.binding_alipay));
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
		// Stops the countdown so it no longer updates the get-code button after the screen is
		// gone.
		mTimer.cancel();
		if (mRegisteFlag)
			unregisterReceiver(mMessageReceiver);
	}

	private void getVerifyCode() {
		HttpUtils.getVerifyCodeWithoutBind(mPreUtils.getAccessToken(), new RebateHttpResponseHandler() {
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
					ToastUtils.makeText(BindAlipayActivity.this, R.string.verify_code_sended, Toast.LENGTH_LONG).show();
				} else {
					ToastUtils.makeText(BindAlipayActivity.this, res.getDescription(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}
		});
	}

	/**
	 * Checks run in this order and the first failure shows its toast and returns false. When both
	 * old values exist and the trimmed name and account both equal them, nothing was changed and
	 * the submit is refused. Otherwise name, account and code must be non-empty, and the code must
	 * be exactly 6 characters after trimming, so "12345" fails and "123456" passes.
	 */
	private boolean checkInput() {
		String name = mNameInput.getText().trim();
		String alipay = mAlipayInput.getText().trim();
		String code = mVerifyCodeInput.getText().trim();
		if (null != mOldAlipay && mOldAlipay.length() > 0 && null != mOldRealName && mOldRealName.length() > 0 && mOldRealName.equals(name)
				&& mOldAlipay.equals(alipay)) {
			ToastUtils.show(this, R.string.bind_alipay_no_change, Toast.LENGTH_LONG);
		} else {
			if (null == name || name.length() == 0) {
				ToastUtils.show(this, R.string.name_empty, Toast.LENGTH_LONG);
			} else if (null == alipay || alipay.length() == 0) {
				ToastUtils.makeText(this, R.string.alipay_empty, Toast.LENGTH_LONG).show();
			} else if (null == code || code.length() == 0) {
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

	/**
	 * Sends the trimmed account, name and code. On state 1 the account is stored in preferences,
	 * but the screen stays open; other states show the server's description.
	 */
	private void bindPhone() {
		HttpUtils.bindAlipay(mPreUtils.getAccessToken(), mAlipayInput.getText().trim(), mNameInput.getText().trim(), mVerifyCodeInput.getText().trim(),
				new RebateHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after the request ends, closing the dialog opened in onClick.
						mLoadingDialog.dismiss();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						ResponseObject res = GSONHelper.json2ResponseObject(content);
						if (res.getState() == 1) {
							ToastUtils.show(BindAlipayActivity.this, getString(R.string.bind_alipay_success), Toast.LENGTH_LONG);
							mPreUtils.setAlipay(mAlipayInput.getText());
						} else {
							ToastUtils.show(BindAlipayActivity.this, res.getDescription(), Toast.LENGTH_LONG);
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
					}

				});
	}

}
