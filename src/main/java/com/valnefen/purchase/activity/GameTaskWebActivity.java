/*
 * Hosts a game task page in a WebView and bridges two JavaScript calls back to the app: one saves
 * a score for the task, the other opens a share menu. The game URL, title, picture, task id,
 * first-play flag and share setting arrive as intent extras. The WebView loads the game URL with
 * the user id and task id appended. A WebViewClient records each page URL as it starts loading,
 * and both bridge methods act only while that URL has the game URL's scheme, host and port. Saving
 * a score stores the returned record id, which a later successful share uses to request a share
 * reward.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.RebateShareMenu;
import com.umeng.analytics.MobclickAgent;
import com.dalbetix.IShareData;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GameTaskWebActivity extends BaseActivity implements IConstants,
        View.OnClickListener, XHeadViewClickListener {
    private XHeadView mHead;
    private WebView mGameWeb;
    private String mGameTitle;
    private String mGameUrl = "";
    private String mGotoUrl;
    private String mTaskId;
    private String mTaskType;
    /**
     * Whether this is the first play of the task; cleared once the server accepts the first-play
     * flag, so later saves stop sending it.
     */
    private boolean mIsFirst = false;
    /**
     * Id of the saved score record returned by the server; it stays empty until a save succeeds,
     * and a share made before then claims nothing.
     */
    private String mId = "";
    private RebatePreferencesUtils mPf;
    private RebateShareMenu mShareMenu;
    private String mPicUrl;
    private String mShareControl;
    /**
     * Written by onPageStarted on the UI thread and read by the JavaScript bridge methods, which
     * WebView calls on a separate thread; volatile makes the latest value visible there.
     */
    private volatile String mPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        mPf = new RebatePreferencesUtils(this);
        Intent intent = getIntent();
        // Missing string extras come back null, while isFirst defaults to false.
        mGameTitle = intent.getStringExtra("title");
        mPicUrl = intent.getStringExtra("pic");
        mGotoUrl = intent.getStringExtra("url");
        mTaskId = intent.getStringExtra("taskid");
        mTaskType = intent.getStringExtra("tasktype");
        mIsFirst = intent.getBooleanExtra("isFirst", false);
        mGameUrl = intent.getStringExtra("game_url");
        mShareControl = intent.getStringExtra("share");
        setContentView(R.layout.activity_game_task_web);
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
        mHead = (XHeadView) findViewById(R.id.gameweb_head);
        mHead.setXheadContainerNotifyBar(this);
        mHead.setXHeadViewTitle(mGameTitle);
        mHead.addXHeadViewClickListener(this);

        mGameWeb = (WebView) findViewById(R.id.web_gametask);
        // Pages can call JSaveScore.save(...) and JShareScore.share(...); each method decides for
        // itself, through isGamePage, whether the current page may act.
        mGameWeb.addJavascriptInterface(new JsSaveScore(), "JSaveScore");
        mGameWeb.addJavascriptInterface(new JsShareScore(), "JShareScore");
        WebSettings s = mGameWeb.getSettings();
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        s.setJavaScriptEnabled(true);
        s.setDatabaseEnabled(true);
        s.setDomStorageEnabled(true);
        //设置可以支持缩放
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setBuiltInZoomControls(true);
        s.setAppCacheEnabled(true);
        mGameWeb.setWebChromeClient(new WebChromeClient());
        mGameWeb.setWebViewClient(myWebViewClient);
        mGameWeb.loadUrl(mGameUrl+"?id="+mPf.getUid()+"&taskid="+mTaskId);
    }

    private boolean isGamePage() {
        String page = mPageUrl;
        if (page == null || mGameUrl == null) {
            return false;
        }
        Uri p = Uri.parse(page);
        Uri g = Uri.parse(mGameUrl);
        return p.getScheme() != null && p.getScheme().equalsIgnoreCase(g.getScheme())
                && p.getHost() != null && p.getHost().equalsIgnoreCase(g.getHost())
                && p.getPort() == g.getPort();
    }

    final class JsSaveScore {
        @JavascriptInterface
        public void save(String html) {
            if (!isGamePage()) {
                return;
            }
            // Nothing is sent for a logged-out user, not even the first-play flag.
            if (mPf.isLogin()) {
                // Sends the score text supplied by the page together with the task id; a response
                // with status 1 puts data.id into mId for the share reward.
                HttpUtils.saveGameScore(mPf.getAccessToken(), mTaskId, html,
                        new RebateHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                JSONObject json;
                                try {
                                    json = new JSONObject(content);
                                    if (json.getInt("status") == 1) {
                                        JSONObject data = json.getJSONObject("data");
                                        mId = data.getString("id");
                                    }
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                super.onFailure(error);
                            }
                        });
                // The first-play flag is sent with each save until the server confirms it with
                // status 1, which also marks task info for a refresh through GlobalVar.
                if (mIsFirst) {
                    HttpUtils.setGameFirstPlayFlag(mPf.getAccessToken(), mTaskId,
                            new RebateHttpResponseHandler() {
                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);
                                    JSONObject json;
                                    try {
                                        json = new JSONObject(content);
                                        if (json.getInt("status") == 1) {
                                            mIsFirst = false;
                                            GlobalVar.taskInfoNeedUpdate = true;
                                        }
                                    } catch (JSONException e) {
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
    }

    final class JsShareScore {

        @JavascriptInterface
        public void share(String html) {
            if (!isGamePage()) {
                return;
            }
            String shareContent;
            // A score that parses to zero, such as "0" or "0.00", uses the no-score text; any
            // other value, such as "120", goes into the score text exactly as the page wrote it.
            if (Float.parseFloat(html) == 0f) {
                shareContent = getString(R.string.game_share_normal_no_score);
            } else {
                shareContent = String.format(getString(R.string.game_share_normal_score), html);
            }
            IShareData shareData = new IShareData();
            shareData.shareControl = mShareControl;
            shareData.image_url = mPicUrl;
            // The shared link is the bare game URL, without the id and task query used to load the
            // page.
            shareData.share_url = mGameUrl;
            shareData.text = shareContent;
            shareData.title = "我正在玩" + mGameTitle + "游戏任务";
            // A new menu is built on every call, and its listener is attached after the dialog is
            // shown.
            mShareMenu = new RebateShareMenu(GameTaskWebActivity.this, shareData);
            mShareMenu.showDialog();
            mShareMenu.addShareListener(new RebateShareMenu.RebateShareListener() {
                @Override
                public void onShareSuccess() {
                    // The reward request needs a logged-in user and a record id from an earlier
                    // successful save; without these the share still happens but no reward is
                    // requested.
                    if (mPf.isLogin() && mId != null && mId.length() > 0) {
                        HttpUtils.shareGameMoney(mPf.getAccessToken(), mId, mTaskId,
                                new RebateHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        super.onSuccess(content);
                                    }

                                    @Override
                                    public void onFailure(Throwable error) {
                                        super.onFailure(error);
                                    }
                                });
                    }
                }

                @Override
                public void onShareFailure() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
            case XHeadView.XHEAD_LEFT_CLICK:
                finish();
                break;
        }
    }

    private class SendGameScoreHandler extends RebateHttpResponseHandler{

        //true: 表示积分
        //false: 表示分享
        private boolean mIsSendScore;
        public SendGameScoreHandler(boolean isSendScore) {
            mIsSendScore = isSendScore;
        }
        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        @Deprecated
        public void onFailure(Throwable error) {
            super.onFailure(error);
        }

        @Override
        @Deprecated
        public void onSuccess(int statusCode,String content) {
            super.onSuccess(statusCode,content);
            if(mIsSendScore) {

            }
        }
    }

    @Override
    public void finish() {
        // The WebView is detached from its parent and destroyed before the activity finishes, but
        // only when the parent layout is found.
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rel_gameweb_parent);
        if (null != layout) {
            layout.removeView(mGameWeb);
            mGameWeb.removeAllViews();
            mGameWeb.destroy();
        }

        super.finish();
    }

    private final String AUDIO_CONTROL = "var audio = document.getElementsByTagName('audio');" +
            "audio && audio.length ==1 ? audio[0].pause():null;";
    private WebViewClient myWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Records each page's URL as it starts loading, so the bridge checks follow navigation
            // away from the game page.
            mPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
}
