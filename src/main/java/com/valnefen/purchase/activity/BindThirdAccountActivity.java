/*
 * Lets the user link or unlink a WeChat or QQ account to the signed-in account. A tap on either
 * button checks a cached bound flag. If the account is bound, the tap sends an unbind request.
 * Otherwise it starts a third-party login through LoginControl, and the login success callback
 * passes the returned openId to the bind request. Both requests send the stored access token, and
 * on state 1 they store "1" or "0" through mPreUtils and call setupViews, which redraws both
 * buttons and sets the two flags again from mPreUtils.
 */
package com.valnefen.purchase.activity;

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
import com.valnefen.purchase.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalbetix.ILoginResultListener;
import com.dalbetix.LoginControl;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.Map;

/**
 * 第三方账户绑定
 */
public class BindThirdAccountActivity extends BaseActivity implements XHeadViewClickListener, View.OnClickListener,
        ILoginResultListener, IConstants {

    private XHeadView mHeadView;
    private TextView mBindWeixin, mBindQQ;

    private RebatePreferencesUtils mPreUtils;
    private LoginControl mLoginControl;

    /**
     * Cached copies of whether each account is bound; onClick reads them to choose between unbind
     * and login, and setupViews is what sets them from mPreUtils.
     */
    private boolean mBindedWeixin = false;
    private boolean mBindedQQ = false;

    /**
     * QQ
     */
    private final int TYPE_QQ = 1;
    /**
     * 微信
     */
    private final int TYPE_WX = 3;

    /**
     * Values expected in the "type" entry of the login result map, matched in onLoginSuccess to
     * pick the account type sent to the server.
     */
    private final String BIND_TYPE_QQ = "qq";
    private final String BIND_TYPE_WX = "wechat";
    /**
     * Key of the login result map that holds the third-party openId passed to bindThirdAccounts.
     */
    private final String BIND_OPEN_ID = "openId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        setContentView(R.layout.activity_bind_third_account);
        mPreUtils = new RebatePreferencesUtils(this);
        // onClick passes this activity as the listener to login, so login results come back
        // through the ILoginResultListener methods below.
        mLoginControl = new LoginControl(this);
        // mPreUtils must already exist here, because initViews calls setupViews, which reads
        // binding state from it.
        initViews();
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
            case R.id.bind_third_account_weixin_button:
                // Example: if setupViews found WeChat bound, the tap sends an unbind with type 3;
                // otherwise it starts a WeChat login, and binding happens later in onLoginSuccess.
                if (mBindedWeixin) {
                    unbindThirdAccounts(TYPE_WX);
                } else {
                    mLoginControl.login(SHARE_MEDIA.WEIXIN, this);
                }
                break;

            case R.id.bind_third_account_qq_button:
                if (mBindedQQ) {
                    unbindThirdAccounts(TYPE_QQ);
                } else {
                    mLoginControl.login(SHARE_MEDIA.QQ, this);
                }
                break;

            default:
                break;
        }
    }

    private void initViews() {
        mHeadView = (XHeadView) findViewById(R.id.bind_third_account_head);
        mBindWeixin = (TextView) findViewById(R.id.bind_third_account_weixin_button);
        mBindQQ = (TextView) findViewById(R.id.bind_third_account_qq_button);
        // Draws the button texts and backgrounds before the listeners are attached, so the first
        // tap already sees the right bound flags.
        setupViews();
        mHeadView.setXheadContainerNotifyBar(BindThirdAccountActivity.this);
        mHeadView.addXHeadViewClickListener(this);
        mBindWeixin.setOnClickListener(this);
        mBindQQ.setOnClickListener(this);
    }

    /**
     * 绑定第三方帐号
     * 
     * @param type
     *            账号类型(1：QQ，3：微信)
     * @param openid
     *            第三方的openId
     */
    private void bindThirdAccounts(final int type, String openid) {
        // The request carries the numeric type, the stored access token and the openId from login;
        // the handler captures type to know which preference and button to update.
        HttpUtils.bindThirdAccount(type, mPreUtils.getAccessToken(), openid, new RebateHttpResponseHandler() {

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
                // Only state 1 counts as success; any other state shows the server's description
                // and leaves stored state and buttons unchanged.
                if (res.getState() == 1) {
                    ToastUtils.makeText(BindThirdAccountActivity.this, R.string.bind_third_accounts_success,
                            Toast.LENGTH_SHORT).show();
                    switch (type) {
                        case TYPE_QQ:
                            mPreUtils.bindQQ("1");
                            // setupViews below sets both flags again from mPreUtils, so the value
                            // stored just above decides the final flag.
                            mBindedQQ = false;
                            break;

                        case TYPE_WX:
                            mPreUtils.bindWechat("1");
                            mBindedWeixin = false;
                            break;
                    }
                    setupViews();
                } else {
                    ToastUtils.makeText(BindThirdAccountActivity.this, res.getDescription(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * 解除绑定第三方帐号
     * 
     * @param type
     *            帐号类型(1：QQ，3：微信)
     */
    private void unbindThirdAccounts(final int type) {
        // Unbinding needs only the type and the access token; no login happens first.
        HttpUtils.unbindThirdAccount(type, mPreUtils.getAccessToken(), new RebateHttpResponseHandler() {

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
                    ToastUtils.makeText(BindThirdAccountActivity.this, R.string.unbind_third_accounts_success,
                            Toast.LENGTH_SHORT).show();
                    switch (type) {
                        case TYPE_QQ:
                            // Storing "0" marks the account as unbound before setupViews redraws
                            // it as a bind button.
                            mPreUtils.bindQQ("0");
                            mBindedQQ = false;
                            break;

                        case TYPE_WX:
                            mPreUtils.bindWechat("0");
                            mBindedWeixin = false;
                            break;
                    }
                    setupViews();
                } else {
                    ToastUtils.makeText(BindThirdAccountActivity.this, res.getDescription(), Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    @Override
    public void onLoginCancel() {
    }

    @Override
    public void onLoginFailed() {
    }

    @Override
    public void onLoginSuccess(Map<String, String> info) {
        // The "type" value chooses the request: "qq" binds with type 1 and "wechat" with type 3;
        // any other value sends nothing.
        if (info.get("type").equals(BIND_TYPE_QQ)) {
            bindThirdAccounts(TYPE_QQ, info.get(BIND_OPEN_ID));
        }
        if (info.get("type").equals(BIND_TYPE_WX)) {
            bindThirdAccounts(TYPE_WX, info.get(BIND_OPEN_ID));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading binding state again here refreshes the buttons each time the screen comes back
        // to the front.
        setupViews();
        // MobclickAgent.onResume here and onPause below are paired for Umeng session statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void setupViews() {
        // weixin
        if (mPreUtils.isBindWechat()) {
            mBindWeixin.setText(getResources().getString(R.string.bind_third_account_unbind));
            mBindWeixin.setBackgroundResource(R.drawable.bind_third_account_unbind_button_bg);
            mBindedWeixin = true;
        } else {
            mBindWeixin.setText(getResources().getString(R.string.bind_third_account_bind));
            mBindWeixin.setBackgroundResource(R.drawable.common_red_button_bg_normal);
            mBindedWeixin = false;
        }
        // qq
        if (mPreUtils.isBindQQ()) {
            mBindQQ.setText(getResources().getString(R.string.bind_third_account_unbind));
            mBindQQ.setBackgroundResource(R.drawable.bind_third_account_unbind_button_bg);
            mBindedQQ = true;
        } else {
            mBindQQ.setText(getResources().getString(R.string.bind_third_account_bind));
            mBindQQ.setBackgroundResource(R.drawable.common_red_button_bg_normal);
            mBindedQQ = false;
        }
    }

}
