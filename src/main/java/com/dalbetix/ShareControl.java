/*
 * Posts a title, text, link and image to QQ, QZone, WeChat, WeChat Circle or Sina through the
 * Umeng social service. share stores the listener, checks that the platform's client is available
 * and that the data is complete, builds the content type for that platform, places it on the
 * controller and posts it. This object passes itself as the post callback, so onComplete turns the
 * result code into onShareSuccess or onShareFailed on the stored listener. A share rejected by
 * either check returns without any callback.
 */
package com.dalbetix;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Implements the SDK's post listener so share can pass itself to postShare and receive the result
 * in onComplete.
 */
public class ShareControl implements SocializeListeners.SnsPostListener {
    //普通
    UMQQSsoHandler qqSsoHandler;
    QZoneSsoHandler qzoneSsoHandler;
    UMWXHandler wxHandler;
    UMWXHandler wxcHandler;
    SinaSsoHandler sinaSsoHandler;

    //回调
    IShareResultListener mListener;

    //维护当前的所用的第三方平台
    SHARE_MEDIA mPlatForm;

    /**
     * Obtained for the same descriptor string that LoginControl uses.
     */
    private UMSocialService mController;
    private Activity mActivity;

    private String QQ_APPKEY = "YOUR_QQ_APPKEY";
    private String QQ_APPID = "YOUR_QQ_APPID";
    private String WX_APPSECRET = "YOUR_WX_APPSECRET";
    private String WX_APPID = "YOUR_WX_APPID";

    private final String APP_PACKAGE = "com.valnefen.purchase";

    public ShareControl(Activity activity) {
        this.mActivity = activity;
        mController = UMServiceFactory.getUMSocialService(APP_PACKAGE);

        initUmengConfig();
    }

    /**
     * Registers five handlers; the second WeChat handler is switched to the circle target, so
     * WEIXIN and WEIXIN_CIRCLE each have their own registration.
     */
    private void initUmengConfig() {
        mController.getConfig().closeToast();

        qqSsoHandler = new UMQQSsoHandler(mActivity, QQ_APPID, QQ_APPKEY);
        qqSsoHandler.addToSocialSDK();

        // QZone is registered with the same QQ id and key as the QQ handler.
        qzoneSsoHandler = new QZoneSsoHandler(mActivity, QQ_APPID, QQ_APPKEY);
        qzoneSsoHandler.addToSocialSDK();

        sinaSsoHandler = new SinaSsoHandler();
        sinaSsoHandler.addToSocialSDK();


        wxHandler = new UMWXHandler(mActivity, WX_APPID, WX_APPSECRET);
        wxHandler.showCompressToast(false);
        wxHandler.addToSocialSDK();

        wxcHandler = new UMWXHandler(mActivity, WX_APPID, WX_APPSECRET);
        // setToCircle(true) is the only difference from wxHandler above.
        wxcHandler.setToCircle(true);
        wxcHandler.showCompressToast(false);
        wxcHandler.addToSocialSDK();
    }

    /**
     * Shares data to one platform; nothing is posted, and no callback fires, unless the platform
     * check and the data check both pass.
     */
    public void share(final SHARE_MEDIA platform, IShareData data, IShareResultListener iShareResultListener) {
        // Replaced before the checks run, even with null, so a rejected share still overwrites the
        // listener from an earlier call.
        this.mListener = iShareResultListener;

        if (clientIsInstance(platform) && checkShareData(data)) {
            // In each branch the content is placed on the shared controller right before postShare
            // for the same platform.
            if (platform == SHARE_MEDIA.QQ) {
                QQShareContent share = new QQShareContent();
                share.setTitle(data.title);
                share.setShareContent(data.text);
                share.setTargetUrl(data.share_url);
                // image_url is not checked by checkShareData and is wrapped in a UMImage as it
                // stands.
                share.setShareImage(new UMImage(mActivity, data.image_url));
                mController.setShareMedia(share);
                mController.postShare(mActivity, SHARE_MEDIA.QQ, this);
            } else if (platform == SHARE_MEDIA.QZONE) {
                QZoneShareContent share = new QZoneShareContent();
                share.setTitle(data.title);
                share.setShareContent(data.text);
                share.setTargetUrl(data.share_url);
                share.setShareImage(new UMImage(mActivity, data.image_url));
                mController.setShareMedia(share);
                mController.postShare(mActivity, SHARE_MEDIA.QZONE, this);
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                WeiXinShareContent share = new WeiXinShareContent();
                share.setTitle(data.title);
                share.setShareContent(data.text);
                share.setTargetUrl(data.share_url);
                share.setShareImage(new UMImage(mActivity, data.image_url));
                mController.setShareMedia(share);
                mController.postShare(mActivity, SHARE_MEDIA.WEIXIN, this);
            }

            if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                CircleShareContent share = new CircleShareContent();
                share.setTitle(data.title);
                // Circle content puts the title in the body: title "Sale" and text "Half off"
                // become "Sale\r\nHalf off".
                share.setShareContent(data.title + "\r\n" + data.text);
                share.setTargetUrl(data.share_url);
                share.setShareImage(new UMImage(mActivity, data.image_url));
                mController.setShareMedia(share);
                mController.postShare(mActivity, SHARE_MEDIA.WEIXIN_CIRCLE, this);
            }

            if (platform == SHARE_MEDIA.SINA) {
                SinaShareContent share = new SinaShareContent();
                share.setTitle(data.title);
                // Sina content joins title and text the same way as the circle branch, separated
                // by "\r\n".
                share.setShareContent(data.title + "\r\n" + data.text);
                share.setTargetUrl(data.share_url);
                share.setShareImage(new UMImage(mActivity, data.image_url));
                mController.setShareMedia(share);
                mController.postShare(mActivity, SHARE_MEDIA.SINA, this);
            }
        }
    }

    /**
     * 第三方app是否已经安装
     *
     * @param platform
     * @return
     */
    private boolean clientIsInstance(SHARE_MEDIA platform) {
        // QZONE reuses the QQ client check, and WEIXIN_CIRCLE reuses wxHandler's check rather than
        // wxcHandler's; any other platform outside the five gives false.
        boolean result = false;

        if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
            if (qqSsoHandler.isClientInstalled()) {
                result = true;
            }
        } else if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            if (wxHandler.isClientInstalled()) {
                result = true;
            }
        } else if (platform == SHARE_MEDIA.SINA) {
            result = true;
        }

        return result;
    }


    /**
     * Requires title, text and share_url to be non-null and non-empty; image_url and shareControl
     * are not looked at. An empty title returns false.
     */
    private boolean checkShareData(IShareData data) {
        if (data != null && data.title != null && data.title.length() != 0
                && data.text != null && data.text.length() != 0
                && data.share_url != null && data.share_url.length() != 0) {
            return true;
        }

        return false;
    }

    /**
     * Nothing is reported when the post starts; only completion reaches the listener.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int code, SocializeEntity socializeEntity) {
        // Only code 200 counts as success; any other code, such as 500, is reported through
        // onShareFailed.
        if (code == 200) {
            if (mListener != null) {
                mListener.onShareSuccess();
            }
        } else {
            if (mListener != null) {
                mListener.onShareFailed();
            }
        }
    }
}
