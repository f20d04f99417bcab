/*
 * Runs a password-recovery screen where the user types a phone number, asks for an SMS code,
 * enters the code and submits it. On success the server's tokens go into AppConfig and the user
 * moves on to SetAPasswordActivity. Two text watchers restyle the buttons on every edit. A
 * 60-second timer locks the get-code button after each request. An SmsReceiver is registered on
 * the first code request and unregistered in onDestroy, and the click flag blocks a second
 * submission until the first one answers.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.AppConfig;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.model.SmsReceiver;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.DialogUtil;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.view.HeadView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码用户名输入页面
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, IRequest {
    private EditText et_phone;
    private EditText edt_yanzhen;
    private TextView tv_yanzhen;
    private Dialog loadingDialog;
    private TextView tv_ok;
    private HeadView mHead;
    private TextView tv_title;
    private Intent resultIntent;
    /**
     * Built once in initCountDownTime and restarted for each code request, so only one countdown
     * exists per screen.
     */
    private CountDownTimer certify_cdt;
    /**
     * True while a countdown runs. It is set in onClick and cleared in onFinish, and it blocks a
     * second code request during the countdown.
     */
    private boolean cdt = false;
    /**
     * Sent as the "noUnique" request parameter; the shown code always sends 1.
     */
    private int noUnique = 1;
    /**
     * Guards the reset request. It is cleared before sending and set back to true by both the
     * response and error listeners.
     */
    private boolean click = true;
    private String phone;
    private ImageView retrieve_username_clear, retrieve_code_input_clear;
    private boolean bcheck = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics library can track this screen's
        // visible time.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_retrieve_password);
        // initview must run first, because initListeners attaches listeners to the views it looks
        // up.
        initview();
        initListeners();
    }

    private void initview() {
        // netManager is inherited from BaseActivity; it is created here and later used by verify
        // and reset.
        netManager = new NetManager(RetrievePasswordActivity.this);
        resultIntent = getIntent();
        tv_title = (TextView) findViewById(R.id.ctitle_tv);
        et_phone = (EditText) findViewById(R.id.et_phone);
        edt_yanzhen = (EditText) findViewById(R.id.et_certify);//验证码
        tv_yanzhen = (TextView) findViewById(R.id.tv_cofirmcertify);//获取验证码
        retrieve_username_clear = (ImageView) findViewById(R.id.retrieve_username_clear);
        retrieve_username_clear.setOnClickListener(this);
        retrieve_code_input_clear = (ImageView) findViewById(R.id.retrieve_code_input_clear);
        retrieve_code_input_clear.setOnClickListener(this);
        tv_ok = (TextView) findViewById(R.id.tv_bindalipay_confirm);
        mHead = (HeadView) findViewById(R.id.retrieve_head);
        // Header clicks go to onClick, where the head_left_layout case closes the screen.
        mHead.setOnHeadViewClickListener(this);
        loadingDialog = DialogUtil.createLoadingDialog(RetrievePasswordActivity.this);
        // The timer is built after tv_yanzhen is looked up, because its callbacks write to that
        // view.
        initCountDownTime();
    }

    private void initListeners() {
        et_phone.addTextChangedListener(watcher);
        tv_ok.setOnClickListener(this);
        tv_yanzhen.setOnClickListener(this);
        edt_yanzhen.addTextChangedListener(codeWatcher);
        et_phone.setOnFocusChangeListener(this);

    }

    private void initCountDownTime() {
        // Runs 60,000 ms and ticks every 1,000 ms. Each tick shows whole seconds left, for example
        // 45,300 ms gives "45" plus the seconds suffix.
        certify_cdt = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_yanzhen.setTextColor(tv_yanzhen.getResources().getColor(R.color.common_titlebar_bg));
                // Keeps the button unclickable during the countdown so repeated taps cannot send
                // more requests.
                tv_yanzhen.setClickable(false);
                tv_yanzhen.setText((millisUntilFinished / 1000) + getResources().getString(R.string.second));
            }

            @Override
            public void onFinish() {
                tv_yanzhen.setTextColor(tv_yanzhen.getResources().getColor(R.color.common_titlebar_bg));
                tv_yanzhen.setClickable(true);
                tv_yanzhen.setText(getResources().getString(R.string.test_get_code));
                cdt = false;
            }
        };

    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The clear icon is shown only while the phone field has text. Then both button styles
            // are recomputed from the new text.
            if (!TextUtils.isEmpty(et_phone.getText().toString())) {
                if (et_phone.getText().toString().length() == 0) {
                    retrieve_username_clear.setVisibility(View.INVISIBLE);
                } else {
                    retrieve_username_clear.setVisibility(View.VISIBLE);
                }
            } else {
                retrieve_username_clear.setVisibility(View.INVISIBLE);
            }
            confirmBgStyle();
            check2();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Same visibility rule for the code field's clear icon, but only the confirm button's
            // style depends on the code.
            if (!TextUtils.isEmpty(edt_yanzhen.getText().toString())) {
                if (edt_yanzhen.getText().toString().length() == 0) {
                    retrieve_code_input_clear.setVisibility(View.INVISIBLE);
                } else {
                    retrieve_code_input_clear.setVisibility(View.VISIBLE);
                }
            } else {
                retrieve_code_input_clear.setVisibility(View.INVISIBLE);
            }
            check2();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * With at least 11 phone characters the get-code label gets the active color, unless it
     * contains the seconds suffix (a countdown is showing). Otherwise it gets the light color.
     */
    private void confirmBgStyle() {
        if (check()) {
            String str = (String) tv_yanzhen.getText();
            if (str.indexOf(getResources().getString(R.string.second)) < 0) {
                tv_yanzhen.setTextColor(tv_yanzhen.getResources().getColor(R.color.common_titlebar_bg));
            }
        } else {
            tv_yanzhen.setTextColor(tv_yanzhen.getResources().getColor(R.color.common_text_light));
        }
    }

    private boolean check() {
        // Only length is checked, for example a 10-character entry gives false and 11 or more
        // gives true.
        return !TextUtils.isEmpty(et_phone.getText().toString()) && et_phone.getText().length() >= 11;
    }

    /**
     * Set when the SMS receiver is registered. It keeps registration to one and lets onDestroy
     * unregister only what was registered.
     */
    boolean bRunGetMailState = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops later ticks from writing to views of the destroyed screen.
        certify_cdt.cancel();
        if (bRunGetMailState) {
            unregisterReceiver(smsReceiver);
        }
    }

    private boolean confirmcheck() {
        // Taken together these conditions mean exactly 11 phone characters and exactly 6 code
        // characters. For example, a 12-character phone fails here even though check2 accepts it.
        return !TextUtils.isEmpty(et_phone.getText().toString())
                && !TextUtils.isEmpty(edt_yanzhen.getText().toString())
                && edt_yanzhen.getText().length() >= 6 && et_phone.getText().toString().length() >= 11
                && edt_yanzhen.getText().toString().length() == 6
                && et_phone.getText().toString().length() == 11;
    }

    private void check2() {
        // Highlights the confirm button only when the phone has at least 11 characters and the
        // code at least 6. Any other input shows the invalid background.
        if (!TextUtils.isEmpty(et_phone.getText().toString()) && !TextUtils.isEmpty(edt_yanzhen.getText().toString())) {
            if (edt_yanzhen.getText().length() >= 6 && et_phone.getText().length() >= 11) {
                bcheck = true;
                tv_ok.setBackgroundResource(R.drawable.login_button_bg_pressed);
                String str = (String) tv_yanzhen.getText();
                if (str.indexOf(getResources().getString(R.string.second)) >= 0) {
                }
            } else {
                tv_ok.setBackgroundResource(R.drawable.login_button_invalid_bg);
            }
        } else {
            tv_ok.setBackgroundResource(R.drawable.login_button_invalid_bg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cofirmcertify://获取验证码
                // Needs at least 11 phone characters, and it checks the network before registering
                // anything or sending anything.
                if (et_phone.getText().length() >= 11) {
                    if (!NetWorkUtil.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.networking, Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    if (!bRunGetMailState) {
                        // The receiver is built with the code field and registered for SMS_ACTION
                        // broadcasts once per screen, no matter how many codes are requested.
                        bRunGetMailState = true;
                        smsReceiver = new SmsReceiver(edt_yanzhen);
                        registerReceiver(smsReceiver,
                                new IntentFilter(SmsReceiver.SMS_ACTION));
                    }
                    if (!TextUtils.isEmpty(et_phone.getText().toString())) {
                        // A code is requested only for exactly 11 characters with no countdown
                        // running. The countdown starts right after the request is sent, before
                        // any reply arrives.
                        if ((et_phone.getText().toString().length() == 11)
                                && cdt == false) {
                            verify();
                            cdt = true;
                            certify_cdt.start();
                            tv_yanzhen.setTextColor(tv_yanzhen.getResources().getColor(R.color.common_text_light));
                            confirmBgStyle();
                        }
                    }
                }
            break;
            case R.id.tv_bindalipay_confirm://下一步
                // Sends only when confirmcheck passes and the network is up. A failed check does
                // nothing, while an offline device gets a toast.
                if (confirmcheck()) {
                    if (!NetWorkUtil.isNetworkAvailable(this)) {
                        Toast.makeText(this, R.string.networking, Toast.LENGTH_SHORT)
                                .show();
                        click = true;
                        break;
                    }
                    // While a reset request is pending, click is false, so more taps are ignored
                    // until a listener sets it back.
                    if (click) {
                        click = false;
                        showDialog();
                        reset();
                    }
                }
                break;
            case R.id.retrieve_username_clear:
                et_phone.setText("");
                break;
            case R.id.retrieve_code_input_clear:
                edt_yanzhen.setText("");
                break;
            // The header's left area closes this screen.
            case R.id.head_left_layout:
                finish();
                break;
        }

    }

    private void loadDialogDismiss() {
        // Checks isShowing first so a dialog that is not on screen is left alone.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    SmsReceiver smsReceiver = null;

    private void showDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
        }
    }

    private void verify() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("destination", et_phone.getText().toString());
        params.put("noUnique", Integer.toString(noUnique));
        // Both status branches show the server's "info" text. A JSONException there only prints a
        // stack trace, so the user sees no message.
        netManager.getVerify(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The status string is parsed as an int, so a non-numeric status throws
                // NumberFormatException.
                int status = Integer.parseInt(netManager.getNetResponseStatus(response));
                if (status == 1) {
                    JSONObject js;
                    try {
                        js = new JSONObject(response);
                        String info = js.getString("info");
                        Toast.makeText(RetrievePasswordActivity.this, info, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    JSONObject js;
                    try {
                        js = new JSONObject(response);
                        String info = js.getString("info");
                        Toast.makeText(RetrievePasswordActivity.this, info, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Cancel stops the ticks, and the direct onFinish call restores the label, makes
                // it clickable and clears cdt, so the user can retry at once.
                certify_cdt.cancel();
                certify_cdt.onFinish();
                Toast.makeText(RetrievePasswordActivity.this, R.string.networking, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onResponsed(String response) {
    }

    @Override
    public void onError() {
        loadDialogDismiss();

    }

    private void reset() {
        Map<String, String> params = new HashMap<String, String>();
        // Sends the phone number and the typed code as "phone" and "identify".
        params.put("phone", et_phone.getText().toString());
        params.put("identify", edt_yanzhen.getText().toString());
        netManager.resetPassword("", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Re-armed before the reply is read, so any reply allows another submission.
                click = true;
                JSONObject sbJs;
                if (et_phone.getText().toString().equals(null)) {
                    Toast.makeText(getApplicationContext(), "亲：您还没有点击获取验证码按钮哦", Toast.LENGTH_LONG).show();
                } else {
                    // Status 1 stores access_token, refresh_token and expire from the "data"
                    // object in AppConfig's static fields, opens SetAPasswordActivity and finishes
                    // this screen so Back does not return here. Status 0 and -1 show the server's
                    // info, and other statuses show nothing.
                    int status = Integer.parseInt(netManager.getNetResponseStatus(response));
                    if (status == 1) {
                        try {
                            sbJs = new JSONObject(response);
                            JSONObject sbJs2 = sbJs.getJSONObject("data");
                            AppConfig.accessToken = sbJs2.getString("access_token");
                            AppConfig.refreshToken = sbJs2.getString("refresh_token");
                            AppConfig.expire = sbJs2.getString("expire");
                            Intent i = new Intent();
                            i.setClass(RetrievePasswordActivity.this, SetAPasswordActivity.class);
                            startActivity(i);
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (status == 0) {
                        try {
                            sbJs = new JSONObject(response);
                            String info = sbJs.getString("info");
                            Toast.makeText(RetrievePasswordActivity.this, info, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else if (status == -1) {
                        try {
                            sbJs = new JSONObject(response);
                            String info = sbJs.getString("info");
                            Toast.makeText(RetrievePasswordActivity.this, info, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error re-arms the button and tells the user.
                click = true;
                Toast.makeText(RetrievePasswordActivity.this, R.string.networking, Toast.LENGTH_SHORT).show();
            }
        });


    }

}
