/*
 * Message center screen listing four message categories with unread badges, above a column of
 * banner images. onCreate binds the views through init. If the network is reachable, it fires two
 * independent requests: getMessageTips fills the badges through initData, and getBannerList builds
 * the image column through initNoviceInformation. With no network, the loading view shows its
 * error state and nothing is requested. The loading view follows only the banner request. onResume
 * zeroes the message flag in the shared BaseApplication.mMainTips, which hides the home screen's
 * message badge on return.
 */
package com.valnefen.purchase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.Banner;
import com.valnefen.purchase.bean.MessageTips;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.RebateImageView;
import com.valnefen.purchase.view.SettingItemView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.List;

/**
 * 消息中心
 */
public class MessageActivity extends BaseActivity implements
        XHeadViewClickListener, View.OnClickListener, IConstants {

    private XHeadView mHeadView;
    private SettingItemView mSystemMessage;// 系统消息
    private SettingItemView mPraiseMessage;// 赞
    private SettingItemView mCommentMessage;// 评论
    private SettingItemView mAttentionMessage;// 关注

    private LinearLayout mNoviceInformationContainer;// 新手资讯容器

    private RebatePreferencesUtils mPreUtils;
    private XLoadView mLoadingView;// 加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        mPreUtils = new RebatePreferencesUtils(this);
        setContentView(R.layout.activity_message);
        // Must run before the network check, since the offline branch uses mLoadingView.
        init();
        if (!Tools.checkNetworkEnable(this)) {
            mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
        } else {
            getMessageTips();
            getBannerList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (BaseApplication.mMainTips != null) {
            // MainActivity2 shows its message badge only when getMsg() is 1, so zeroing it here
            // hides that badge.
            BaseApplication.mMainTips.setMsg(0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void init() {
        mHeadView = (XHeadView) findViewById(R.id.message_head);
        mSystemMessage = (SettingItemView) findViewById(R.id.message_system);
        mPraiseMessage = (SettingItemView) findViewById(R.id.message_praise);
        mCommentMessage = (SettingItemView) findViewById(R.id.message_comment);
        mAttentionMessage = (SettingItemView) findViewById(R.id.message_attention);
        mNoviceInformationContainer = (LinearLayout) findViewById(R.id.message_novice_infomation_image_container);
        mLoadingView = (XLoadView) findViewById(R.id.message_xload);
        mHeadView.setXheadContainerNotifyBar(this);
        mHeadView.addXHeadViewClickListener(this);
        mSystemMessage.setOnClickListener(this);
        mPraiseMessage.setOnClickListener(this);
        mCommentMessage.setOnClickListener(this);
        mAttentionMessage.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_system:// 系统消息
                Intent systemMessageIntent = new Intent(MessageActivity.this,
                        SystemMessageDetailsActivity.class);
                startActivity(systemMessageIntent);
                // Clears the badge locally as soon as the detail screen is launched; no request is
                // made for it here.
                mSystemMessage.clearTips();
                break;
            case R.id.message_praise:// 赞
                Intent praiseMessageIntent = new Intent(MessageActivity.this,
                        PraiseMessageActivity.class);
                startActivity(praiseMessageIntent);
                mPraiseMessage.clearTips();
                break;
            case R.id.message_comment:// 评论
                Intent commentMessageIntent = new Intent(MessageActivity.this,
                        CommentMessageDetailsActivity.class);
                startActivity(commentMessageIntent);
                mCommentMessage.clearTips();
                break;
            case R.id.message_attention:// 关注
                Intent attentionMessageIntent = new Intent(MessageActivity.this,
                        AttentionMessageDetailsActivity.class);
                startActivity(attentionMessageIntent);
                mAttentionMessage.clearTips();
                break;
            default:
                break;
        }
    }

    /**
     * 获取各种消息提示的数量
     */
    private void getMessageTips() {
        HttpUtils.getMessageTips(mPreUtils.getAccessToken(),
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
                        // Logs the whole raw response at error level.
                        Log.e("DEBUG", "MESSAGE TIPS JSON : " + content);
                        ResponseObject<MessageTips> res = GSONHelper
                                .json2MessageTips(content);
                        // Only state 1 updates the badges; other states and failures leave them
                        // unchanged.
                        if (res.getState() == 1) {
                            initData(res.getData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }

                });
    }

    /**
     * 在获取到数据的时候进行显示
     *
     * @param data
     */
    private void initData(MessageTips data) {
        // Each count arrives as a numeric string. Zero or less leaves the badge untouched, 1 to 9
        // are shown as given, and above 9 shows "9+". For example, "3" shows "3" and "12" shows
        // "9+". A null or non-numeric value throws.
        if (Integer.parseInt(data.getSysmsg()) > 0) {
            if (Integer.parseInt(data.getSysmsg()) > 9) {
                mSystemMessage.setTips("9+");
            } else {
                mSystemMessage.setTips(data.getSysmsg());
            }
        }

        if (Integer.parseInt(data.getZan()) > 0) {
            if (Integer.parseInt(data.getZan()) > 9) {
                mPraiseMessage.setTips("9+");
            } else {
                mPraiseMessage.setTips(data.getZan());
            }
        }

        if (Integer.parseInt(data.getRepley()) > 0) {
            if (Integer.parseInt(data.getRepley()) > 9) {
                mCommentMessage.setTips("9+");
            } else {
                mCommentMessage.setTips(data.getRepley());
            }
        }
        if (Integer.parseInt(data.getCare()) > 0) {
            if (Integer.parseInt(data.getCare()) > 9) {
                mAttentionMessage.setTips("9+");
            } else {
                mAttentionMessage.setTips(data.getCare());
            }
        }
    }

    /**
     * 获取banner列表
     */
    private void getBannerList() {
        HttpUtils.getShoppingMainBanner(mPreUtils.getAccessToken(),
                new RebateHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading view shows loading on start and normal on success, whatever
                        // the returned state, and error on failure.
                        mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADING);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                        ResponseObject<List<Banner>> res = GSONHelper
                                .json2BannerList(content);
                        if (res.getState() == 1) {
                            initNoviceInformation(res.getData());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                    }

                });
    }

    /**
     * 初始化新手资讯
     *
     * @param data
     */
    private void initNoviceInformation(final List<Banner> data) {
        // A null or empty list leaves the container and any earlier images unchanged.
        if (data == null || data.size() == 0) {
            return;
        }
        // Clears old images first so repeated loads do not stack duplicates.
        mNoviceInformationContainer.removeAllViews();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The width left after the two 15dp side margins (30dp in total) is scaled by the image
        // constants' height-to-width ratio, so every image keeps one aspect ratio.
        int height = (int) ((manager.getDefaultDisplay().getWidth() - Tools
                .dip2px(this, 30)) * MESSAGE_NOVICE_IMAGE_HEIGHT * 1.0
                / MESSAGE_NOVICE_IMAGE_WIDTH);
        for (int i = 0; i < data.size(); i++) {
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, height);
            imageParams.leftMargin = Tools.dip2px(this, 15);
            imageParams.rightMargin = Tools.dip2px(this, 15);
            RebateImageView image = new RebateImageView(this);
            // Top margin is 17dp for the first image and 15dp for the rest; only the last image
            // gets a 17dp bottom margin. A single image therefore gets 17dp on both top and
            // bottom.
            if (i == 0) {
                imageParams.topMargin = Tools.dip2px(this, 17);
            } else {
                imageParams.topMargin = Tools.dip2px(this, 15);
            }
            if (i == data.size() - 1) {// 最后一张
                imageParams.bottomMargin = Tools.dip2px(this, 17);
            } else {
                imageParams.bottomMargin = 0;
            }
            image.setLayoutParams(imageParams);
            // FIT_XY stretches the image to the exact computed box, which may distort it if the
            // source ratio differs.
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageUrl(data.get(i).getImg_url(),
                    R.drawable.common_loading_image_default);
            // A final copy of the index lets the anonymous listener capture it. Each click opens
            // that banner's gotourl in LocalWebActivity under the "local_web_url" extra.
            final int finalI = i;
            image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent localWebIntent = new Intent(MessageActivity.this,
                            LocalWebActivity.class);
                    localWebIntent.putExtra("local_web_url", data.get(finalI)
                            .getGotourl());
                    startActivity(localWebIntent);
                }

            });
            mNoviceInformationContainer.addView(image);
        }
    }
}
