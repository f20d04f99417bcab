/*
 * Wraps the Umeng social service to sign a user in through QQ, WeChat or Sina. The constructor
 * registers the SDK handlers. login checks that the platform's client is available and starts
 * OAuth verification. A successful verification that carries a uid triggers a profile request, and
 * getUserInfo turns the profile into a flat map of openId, type, name and avatar for the listener.
 * The stored listener and the current platform are set by login and read later by the callbacks
 * and by onActivityResult, which the host activity must forward for Sina logins.
 */
package com.dalbetix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

public class LoginControl {
    //普通
    UMQQSsoHandler qqSsoHandler;
    QZoneSsoHandler qzoneSsoHandler;
    UMWXHandler wxHandler;
    UMWXHandler wxcHandler;
    SinaSsoHandler sinaSsoHandler;

    //回调
    ILoginResultListener mListener;

    //维护当前的所用的第三方平台
    SHARE_MEDIA mPlatForm;

    /**
     * Obtained for APP_PACKAGE in the constructor; every OAuth and profile call goes through it,
     * and initUmengConfig reads its config, so it has to exist before handlers are registered.
     */
    private UMSocialService mController;
    private Activity mActivity;

    /**
     * App credentials handed to the QQ and WeChat handler constructors; QQ takes the id first and
     * then the key.
     */
    private String QQ_APPKEY = "YOUR_QQ_APPKEY";
    private String QQ_APPID = "YOUR_QQ_APPID";
    private String WX_APPSECRET = "YOUR_WX_APPSECRET";
    private String WX_APPID = "YOUR_WX_APPID";

    /**
     * Descriptor passed to getUMSocialService; ShareControl passes the same string.
     */
    private final String APP_PACKAGE = "com.valnefen.purchase";

    /**
     * The activity is stored first because initUmengConfig builds every handler with it.
     */
    public LoginControl(Activity activity) {
        this.mActivity = activity;
        mController = UMServiceFactory.getUMSocialService(APP_PACKAGE);

        // Runs after mController is assigned, since it calls mController.getConfig().
        initUmengConfig();
    }

    /**
     * Creates and registers the QQ, Sina and WeChat handlers; clientIsInstance calls qqSsoHandler
     * and wxHandler, so this has to run before any login.
     */
    private void initUmengConfig() {
        // Turns off the SDK's toasts, so the outcome reaches the user only through whatever the
        // listener does.
        mController.getConfig().closeToast();

        qqSsoHandler = new UMQQSsoHandler(mActivity, QQ_APPID, QQ_APPKEY);
        qqSsoHandler.addToSocialSDK();

        sinaSsoHandler = new SinaSsoHandler();
        sinaSsoHandler.addToSocialSDK();


        wxHandler = new UMWXHandler(mActivity, WX_APPID, WX_APPSECRET);
        // Hides the WeChat handler's compression toast, matching the closed toasts above.
        wxHandler.showCompressToast(false);
        wxHandler.addToSocialSDK();
    }

    /**
     * Starts a login; when clientIsInstance is false (for example QZONE or WEIXIN_CIRCLE, or QQ
     * with no client installed) it returns without calling any listener method.
     */
    public void login(final SHARE_MEDIA platform, ILoginResultListener iListener) {
        if (clientIsInstance(platform)) {
            // A null argument keeps whichever listener an earlier login stored, so callbacks go to
            // that older listener, or nowhere if none was ever set.
            if (iListener != null) {
                this.mListener = iListener;
            }

            // Remembered so onActivityResult can tell whether a Sina authorization result has to
            // be routed to its handler.
            this.mPlatForm = platform;
            mController.doOauthVerify(mActivity, platform,
                    new SocializeListeners.UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onError(SocializeException e,
                                            SHARE_MEDIA platform) {
                            // Any OAuth error is reported as a plain failure; the exception is not
                            // passed on.
                            if (mListener != null) {
                                mListener.onLoginFailed();
                            }
                        }

                        @Override
                        public void onComplete(Bundle value,
                                               SHARE_MEDIA platform) {
                            // Verification only counts when the bundle holds a non-empty "uid"; a
                            // null bundle or a missing or empty uid reports failure without
                            // requesting the profile.
                            if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                                // The uid becomes the openId in the final user map.
                                getUserInfo(platform, value.getString("uid"));
                            } else {
                                if (mListener != null) {
                                    mListener.onLoginFailed();
                                }
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            if (mListener != null) {
                                mListener.onLoginCancel();
                            }
                        }
                    });
        }
    }

    /**
     * The host activity must call this from its own onActivityResult. Only a Sina login is routed,
     * and only when the request code matches a registered SSO handler; results for other platforms
     * are ignored here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPlatForm != null && mPlatForm == SHARE_MEDIA.SINA) {
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                    requestCode);
            // A null handler means the request code does not belong to any registered SSO handler,
            // so nothing is forwarded.
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 第三方app是否已经安装
     *
     * @param platform
     * @return
     */
    public boolean clientIsInstance(SHARE_MEDIA platform) {
        // Defaults to false, so any platform other than QQ, WEIXIN and SINA is reported as
        // unavailable.
        boolean result = false;

        if (platform == SHARE_MEDIA.QQ) {
            if (qqSsoHandler.isClientInstalled()) {
                result = true;
            }
        } else if (platform == SHARE_MEDIA.WEIXIN) {

            if (wxHandler.isClientInstalled()) {
                result = true;
            }
        } else if (platform == SHARE_MEDIA.SINA) {
            // Sina counts as available without checking the device.
            result = true;
        }

        return result;
    }

    /**
     * 获取用户信息
     *
     * @param platform
     * @param openId
     */
    private void getUserInfo(final SHARE_MEDIA platform, final String openId) {
        // Second login stage: fetches the platform profile and builds the map that onLoginSuccess
        // receives.
        mController.getPlatformInfo(mActivity, platform,
                new SocializeListeners.UMDataListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(int status, Map<String, Object> info) {
                        // Needs status 200 and a non-null info map; anything else is reported
                        // through onLoginFailed.
                        if (status == 200 && info != null) {
                            Map<String, String> map = new HashMap<String, String>();
                            //qq/wechat/sina

                            Log.e("DEBUG", "THIRD LOGIN INFO : " + info);
                            // openId is stored for every platform, before the platform-specific
                            // fields.
                            map.put("openId", openId);

                            // Profile keys differ per platform: QQ and Sina read screen_name and
                            // profile_image_url, while WeChat reads nickname and headimgurl. A QQ
                            // login yields {openId, type=qq, name, avatar}.
                            if (platform == SHARE_MEDIA.QQ) {
                                map.put("type", "qq");
                                String userName = info.get("screen_name")
                                        .toString();
                                String userAvatar = info.get(
                                        "profile_image_url").toString();

                                map.put("name", userName);
                                map.put("avatar", userAvatar);
                            } else if (platform == SHARE_MEDIA.WEIXIN) {
                                map.put("type", "wechat");
                                String userName = info.get("nickname")
                                        .toString();
                                String userAvatar = info.get("headimgurl")
                                        .toString();
                                map.put("name", userName);
                                map.put("avatar", userAvatar);
                            } else if (platform == SHARE_MEDIA.SINA) {
                                map.put("type", "sina");
                                String userName = info.get("screen_name")
                                        .toString();
                                String userAvatar = info.get(
                                        "profile_image_url").toString();
                                map.put("name", userName);
                                map.put("avatar", userAvatar);
                            }

                            // For the three handled platforms the map holds four entries: openId,
                            // type, name and avatar.
                            if (mListener != null) {
                                mListener.onLoginSuccess(map);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onLoginFailed();
                            }
                        }
                    }
                });
    }


}
