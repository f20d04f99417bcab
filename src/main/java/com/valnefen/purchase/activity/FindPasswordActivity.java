/*
 * Runs the forgot-password screen: the user enters a phone number, requests an SMS verification
 * code, then submits the phone and code to the server. Requesting a code registers an SmsReceiver
 * built around the code input. If the server returns state 1, it also starts a VerifyTimer tied to
 * the get-code button. Submitting runs the phone and code checks and shows a reusable loading
 * dialog. On success it stores the returned access and refresh tokens in GlobalVar, opens
 * ResetPasswordActivity and closes itself. Two flags shared with the callbacks record whether the
 * receiver is registered and whether a reset request is in flight.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.TokenBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.model.SmsReceiver;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.utils.VerifyTimer;
import com.valnefen.purchase.view.InputView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

public class FindPasswordActivity extends BaseActivity implements XHeadViewClickListener,
        View.OnClickListener, IConstants {
    private XHeadView mHeadView;
    private InputView mPhone;
    private InputView mCheckCode;
    private TextView mGetVerifyCode;
    private TextView mFindPasswordButton;
    /**
     * Countdown bound to the get-code TextView; started only after the server confirms a code was
     * sent, and cancelled in onDestroy.
     */
    private VerifyTimer mTimer;
    /**
     * Created on the first submit that passes all checks and reused for later submits.
     */
    private Dialog mLoginDialog;
    private SmsReceiver mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        setContentView(R.layout.activity_find_password);
        // Keeps the keyboard hidden when the screen opens and resizes the layout when the keyboard
        // appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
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
        mHeadView = (XHeadView) findViewById(R.id.find_password_head);
        mHeadView.addXHeadViewClickListener(this);

        mPhone = (InputView) findViewById(R.id.find_password_phone_input);
        mCheckCode = (InputView) findViewById(R.id.find_password_verify_code_input);
        mGetVerifyCode = (TextView) findViewById(R.id.find_password_get_code);
        mFindPasswordButton = (TextView) findViewById(R.id.find_password_button);
        mGetVerifyCode.setOnClickListener(this);
        mFindPasswordButton.setOnClickListener(this);

        mTimer = new VerifyTimer(this, mGetVerifyCode);
        mMessageReceiver = new SmsReceiver(mCheckCode);
    }

    /**
     * Set once a code request registers the SMS receiver; onDestroy reads it because
     * unregisterReceiver throws for a receiver that was never registered.
     */
    private boolean mRegistedRecieve = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating the button after the screen is
        // destroyed.
        mTimer.cancel();
        if (mRegistedRecieve) {
            unregisterReceiver(mMessageReceiver);
        }
    }

    @Override
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
            case XHeadView.XHEAD_LEFT_CLICK:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_password_get_code:
                getCheckCode();
                break;
            case R.id.find_password_button:
                findPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Requests a reset verification code for the trimmed phone number. The network check and the
     * phone check run first, and each shows its own toast and returns early. The SMS receiver is
     * registered before the request goes out, whatever the server answers.
     */
    private void getCheckCode() {
        if (InternetUtils.isInternetConnected(FindPasswordActivity.this) == false) {
            ToastUtils.show(FindPasswordActivity.this, "无网络！", Toast.LENGTH_SHORT);
            return;
        }
        if (checkPhone() == false) {
            return;
        }
        // Set before registering so that onDestroy knows there is a receiver to unregister.
        mRegistedRecieve = true;
        registerReceiver(mMessageReceiver, new IntentFilter(SmsReceiver.SMS_ACTION));
        HttpUtils.getResetPasswordVerify(mPhone.getText().toString().trim(),
                new RebateHttpResponseHandler() {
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
                        // State 1 means the code was sent, and only then does the countdown start;
                        // any other state shows the server's description instead.
                        if (res.getState() == 1) {
                            mTimer.start();
                            ToastUtils.makeText(FindPasswordActivity.this, R.string.verify_code_sended, Toast.LENGTH_LONG).show();
                        } else {
                            ToastUtils.makeText(FindPasswordActivity.this, res.getDescription(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }
                });
    }

    /**
     * Returns false with a toast for a phone that is empty after trimming, so "   " counts as
     * empty, or one that Tools.checkPhoneNumer rejects; returns true otherwise.
     */
    private boolean checkPhone() {
        String phone = mPhone.getText().trim();
        if (phone == null || phone.length() == 0) {
            ToastUtils.makeText(this, R.string.phone_number_empty, Toast.LENGTH_LONG).show();
            return false;
        }

        if (Tools.checkPhoneNumer(phone) == false) {
            ToastUtils.makeText(this, R.string.phone_number_invalid, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Checks the phone first, then the code, which must be non-empty and exactly 6 characters:
     * "12345" and "1234567" fail with the invalid toast, while "123456" passes. The code is not
     * trimmed, and only the first failing check shows a toast.
     */
    private boolean checkInput() {
        String checkCode = mCheckCode.getText();
        if (checkPhone() == false) {
            return false;
        }
        if (checkCode == null || checkCode.length() == 0) {
            ToastUtils.makeText(this, R.string.verify_code_empty, Toast.LENGTH_LONG).show();
            return false;
        }

        if (checkCode.length() != 6) {
            ToastUtils.makeText(this, R.string.verify_code_invalid, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private boolean checkPassword() {
        return true;
    }

    private boolean checkSurePassword() {
        return true;
    }

    /**
     * True while a reset request is in flight; findPassword ignores taps while it is set, and the
     * handler's onFinish clears it.
     */
    private boolean mFindStart = false;

    /**
     * Submits the phone and verification code to reset the password; no network or a pending
     * request stops it before any validation or toast.
     */
    private void findPassword() {
        if (InternetUtils.isInternetConnected(FindPasswordActivity.this) == false) {
            ToastUtils.show(FindPasswordActivity.this, "无网络！", Toast.LENGTH_SHORT);
            return;
        }
        if (mFindStart == true) {
            return;
        }
        if (checkPhone() == false) {
            return;
        }
        if (checkInput() == false) {
            return;
        }
        if (checkPassword() == false) {
            return;
        }
        if (checkSurePassword() == false) {
            return;
        }
        // Marked busy only after every check passes, so rejected input never blocks the next tap.
        mFindStart = true;
        if (mLoginDialog == null) {
            mLoginDialog = Tools.createLoadingDialog(this, "正在与服务器通讯中，请稍等...");
        }
        mLoginDialog.show();
        HttpUtils.resetPassword(mPhone.getText().toString().trim(), mCheckCode.getText().toString(),
                new RebateHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        // Cleared before the dialog closes so a later attempt can be submitted.
                        mFindStart = false;
                        super.onFinish();
                        mLoginDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResponseObject<TokenBean> res = GSONHelper.json2TokenBean(content);
                        // On state 1 the returned tokens become the global session tokens and this
                        // screen is replaced by ResetPasswordActivity; otherwise the server's
                        // description is shown and the user stays here.
                        if (res.getState() == 1) {
                            GlobalVar.accessToken = res.getData().access_token;
                            GlobalVar.refreshToken = res.getData().refresh_token;
                            Intent intent = new Intent(FindPasswordActivity.this, ResetPasswordActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtils.show(FindPasswordActivity.this, res.getDescription(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }
                });
    }
}
