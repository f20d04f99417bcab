/*
 * Splash screen that, for a logged-in user, starts two background requests, one for tips and one
 * for user info. After a 5-second delay it opens either the first-launch screen or the main
 * screen, then finishes. The delayed runnable is posted in onResume and removed in onPause, so
 * leaving the splash cancels the jump, and coming back restarts the full delay. The request
 * results land in shared state: BaseApplication.mMainTips, the cached user preferences and
 * GlobalVar.taskInfoNeedUpdate.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.MainTips;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.Tools;
import com.umeng.analytics.MobclickAgent;

/**
 * 起始页
 */
public class AppStartActivity extends BaseActivity implements IConstants {

    private RebatePreferencesUtils mPf;
    private Handler mHandler = new Handler();
    private Runnable mStartRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        mPf = new RebatePreferencesUtils(this);
        setContentView(R.layout.activity_app_start);
        // When the launch only brings an existing task to the front, this instance finishes at
        // once. mStartRunnable then stays null, so onResume posts nothing.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            //解决重复实例问题
            finish();
        } else {
            if (mPf.isLogin()) {
                //获取tips信息
                getMainTips();
                //刷新用户信息
                getUserInfo();
            }
            mStartRunnable = new Runnable() {
                public void run() {
                    // The first-login tag chooses StartupActivity, and otherwise MainActivity2
                    // opens. The splash finishes in both cases, so Back does not return to it.
                    if (mPf.getStartupFirstLoginTag()) { // 第一次登陆闪屏
                        Intent startupIntent = new Intent(AppStartActivity.this, StartupActivity.class);
                        startActivity(startupIntent);
                    } else {
                        Intent intent = new Intent(AppStartActivity.this, MainActivity2.class);
                        Log.e("intent", intent == null ? "null" : intent.toString());
                        startActivity(intent);
                    }
                    finish();
                }

            };
            // A stored short_cut value of 1 creates the launcher shortcut. Writing 0 afterwards
            // keeps later launches from creating it again until the value is set to 1 once more.
            if (mPf.readInt("short_cut") == 1) {
                Tools.createShortCut(this);
            }
            mPf.writeInt("short_cut", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (mStartRunnable != null) {
            // Each resume starts a full 5000 ms wait, because onPause removed any post still
            // pending.
            mHandler.postDelayed(mStartRunnable, 5000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mStartRunnable != null) {
            mHandler.removeCallbacks(mStartRunnable);
        }
    }

    /**
     * 获取Tips信息
     */
    private void getMainTips() {
        HttpUtils.getMainTips(mPf.getAccessToken(), new RebateHttpResponseHandler() {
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
                com.umeng.socialize.utils.Log.e("DEBUG", "MAIN TIPS JSON : " + content);
                ResponseObject<MainTips> res = GSONHelper.json2MainTips(content);
                if (res.getState() == 1) {
                    // Tips are stored only on state 1, so a failed or rejected request leaves the
                    // tips the application already held.
                    BaseApplication.mMainTips = res.getData();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * 登录获取用户信息
     */
    private void getUserInfo() {
        // The request is skipped when no access token is stored.
        if (mPf.getAccessToken() != null && mPf.getAccessToken().length() != 0) {
            HttpUtils.getUserInfo(mPf.getAccessToken(), new RebateHttpResponseHandler() {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ResponseObject<UserInfoBean> user = GSONHelper.json2UserInfoBean(content);
                    if (user.getState() == 1) {
                        // The token is written back unchanged and the login flag is set before the
                        // fresh user data is saved.
                        mPf.setAccessToken(mPf.getAccessToken());
                        mPf.setLogin(true);
                        mPf.setUserInfo(user.getData());

                        // Both branches set the per-uid flag to 0. The find-master value is kept
                        // only when that flag and the value were both 1; in every other case it is
                        // reset to 0.
                        if (mPf.readInt(mPf.getUid()) == 1 && mPf.getFindMyMaster() == 1) {
                            mPf.writeInt(mPf.getUid(), 0);
                        } else {
                            mPf.setFindMyMaster(0);
                            mPf.writeInt(mPf.getUid(), 0);
                        }
                        // Marks task information as needing a reload, for code elsewhere that
                        // reads GlobalVar.
                        GlobalVar.taskInfoNeedUpdate = true;
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                }
            });
        }
    }
}
