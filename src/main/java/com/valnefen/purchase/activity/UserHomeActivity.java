/*
 * Shows a user's home page: a list header with background, avatar, name, fan, follow and points
 * counts and a follow button, above a paged timeline list. Two requests feed it. getUserHomeData
 * stores the parsed profile in mUserInfo and posts UPDATE_UI, which makes mHandler call update to
 * paint the header. gettimeLine fetches page mCurPage and posts LIST_REFRESH or LIST_LOADMORE,
 * which the handler applies before advancing mCurPage. Comparing the "userId" extra with the
 * logged-in uid in preferences switches between own-page and other-user behavior. Pull-down,
 * resume flags and the error page re-run these requests.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.UserHomeAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.UserHomeBean;
import com.valnefen.purchase.bean.UserHomeListBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.model.HttpImage;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.IconButton;
import com.valnefen.purchase.view.RebateImageView;
import com.valnefen.purchase.view.VerTipCountView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.dialog.XTipDialog;
import com.ellalor.dialog.XTipDialogData;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XImageView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XDialogClickListener;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for the head bar, the tip dialog, the load page, view clicks and
 * pull-to-refresh, so every callback below lands on this activity.
 */
public class UserHomeActivity extends BaseActivity implements XHeadViewClickListener, XDialogClickListener, XLoadClickListener, View.OnClickListener, IConstants, PullToRefreshBase.OnRefreshListener2 {

    private RebatePreferencesUtils mPf;

    private XHeadView mHeadView;
    private RebateImageView mAvatar;
    private VerTipCountView mFans, mFollow, mIncome;
    private XImageView mTopBackgroundImage;
    private TextView mUserName;

    private XLoadView mLoadView;

    private View mListHead;
    private IconButton mAddCare, mSendMessage;
    private PullToRefreshListView mPullListView;
    private UserHomeAdapter mAdapter;

    /**
     * Timeline items from every page loaded so far: LIST_REFRESH clears it before adding and
     * LIST_LOADMORE appends, and the whole list is passed to the adapter each time.
     */
    private List<UserHomeListBean> mList = new ArrayList<UserHomeListBean>();

    private LinearLayout mOtherPersonSetting;
    /**
     * Created on the first send-message click and reused afterwards through show(data).
     */
    XTipDialog mTipDialog;

    private Dialog mAttentionDialog;

    /**
     * The viewed user's id from the "userId" extra; it is parsed as an integer before each
     * request, and requests are skipped when it is null or parses to 0.
     */
    private String mUid;

    private PullListUtils mPullListUtils;

    /**
     * Handler code that runs update(); the two list codes come from IConstants.
     */
    private final int UPDATE_UI = 1000;

    /**
     * Last parsed user-home response, null until the first one arrives; it is stored even when its
     * state is not 1, and addCareButtonClick edits its fansnum and iscare in place.
     */
    private ResponseObject<UserHomeBean> mUserInfo;

    /**
     * True while a timeline request is running; onResume and onErrorPageClick check it so they
     * don't start a second one.
     */
    private boolean mIsLoading = false;
    private boolean mIsLoadAll = false;
    /**
     * Next timeline page to request; reset to 1 on refresh and raised by the handler after each
     * page is applied. Example: once page 1 is shown it is 2, so pull-up asks for page 2 and gets
     * LIST_LOADMORE.
     */
    private int mCurPage = 1;

    /**
     * Stays true until a user-home response has state 1; only while it is true do failures switch
     * the load view to the error page, so a later failed refresh leaves loaded content visible.
     */
    private boolean mIsFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        setContentView(R.layout.activity_user_home);
        mPf = new RebatePreferencesUtils(this);
        if (!mPf.isLogin()) {
            finish();
        }
        // Read before initViews, which uses it to choose the own-page or other-user layout.
        mUid = getIntent().getStringExtra("userId");
        initViews();
        // Header and timeline are requested at the same time and filled independently as each
        // response arrives.
        getUserHomeData();
        gettimeLine();
    }

    private void initViews() {
        mHeadView = ((XHeadView) findViewById(R.id.user_home_head));
        mHeadView.setXheadContainerNotifyBar(this);
        mHeadView.addXHeadViewClickListener(this);

        mLoadView = (XLoadView) findViewById(R.id.user_home_xload);
        mLoadView.addXLoadPageClickListener(this);

        // Inflated without a parent and added as the list's header view below, so the profile
        // block scrolls with the timeline.
        mListHead = LayoutInflater.from(UserHomeActivity.this).inflate(R.layout.list_head_user_home, null);
        mPullListView = (PullToRefreshListView) findViewById(R.id.user_home_list);
        mAdapter = new UserHomeAdapter(UserHomeActivity.this, mPf.getAccessToken());
        mPullListView.setAdapter(mAdapter);
        mPullListView.getRefreshableView().addHeaderView(mListHead);
        // BOTH turns on the pull-down and pull-up callbacks used for refresh and next page.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.setOnRefreshListener(this);

        mAvatar = (RebateImageView) mListHead.findViewById(R.id.user_home_user_avatar);
        mUserName = (TextView) mListHead.findViewById(R.id.user_home_user_name);
        mTopBackgroundImage = (XImageView) mListHead.findViewById(R.id.user_home_user_background);
        mTopBackgroundImage.setImageResource(R.mipmap.user_home_bg_default);

        mFans = (VerTipCountView) mListHead.findViewById(R.id.user_home_fans_layout);
        mFollow = (VerTipCountView) mListHead.findViewById(R.id.user_home_follow_layout);
        mIncome = (VerTipCountView) mListHead.findViewById(R.id.user_home_income_layout);

        mFans.setOnClickListener(this);
        mFollow.setOnClickListener(this);
        mIncome.setOnClickListener(this);
        mTopBackgroundImage.setOnClickListener(this);

        mOtherPersonSetting = (LinearLayout) mListHead.findViewById(R.id.user_home_user_other_person);
        // On the own page the follow and message row is hidden; for other users the title stays
        // blank until update() sets it.
        if (mUid != null && mUid.equals(mPf.getUid())) {
            mOtherPersonSetting.setVisibility(View.GONE);
            mHeadView.setXHeadViewTitle("我的主页");
        } else {
            mOtherPersonSetting.setVisibility(View.VISIBLE);
            mHeadView.setXHeadViewTitle(" ");
        }

        mAddCare = (IconButton) mListHead.findViewById(R.id.user_home_user_add_care);
        mSendMessage = (IconButton) mListHead.findViewById(R.id.user_home_user_send_message);
        mAddCare.setOnClickListener(this);
        mSendMessage.setOnClickListener(this);
        mAvatar.setOnClickListener(this);

        // Wraps the list so the refresh callbacks can gate loads with canLoad and mark their start
        // and end.
        mPullListUtils = new PullListUtils(UserHomeActivity.this, mPullListView);
    }

    /**
     * Runs on every UPDATE_UI whatever the response state; when the parsed data is null nothing on
     * screen changes.
     */
    private void update() {
        UserHomeBean bean = mUserInfo.getData();
        if (bean != null) {
            // An empty or missing background URL falls back to the bundled default image.
            if (bean.info.bgimg != null && bean.info.bgimg.length() > 0) {
                HttpImage.loadImage(mTopBackgroundImage, bean.info.bgimg, R.drawable.common_loading_image_default);
            } else {
                mTopBackgroundImage.setImageResource(R.mipmap.user_home_bg_default);
            }
            mFans.setCount(bean.info.fansnum);
            mFollow.setCount(bean.info.carenum);
            // Points arrive as an int and are turned into text, while the fan and follow counts
            // are already strings.
            mIncome.setCount(Integer.toString(bean.info.jifen));
            // The avatar radius is given as 36dp converted to pixels for this screen's density.
            mAvatar.setRoundImageUrl(bean.info.avatar, Tools.dip2px(this, 36.0F), R.drawable.common_round_loading_image_default);
            mUserName.setText(bean.info.username);
            mUserName.setShadowLayer(1, 1, 1, getResources().getColor(R.color.common_light_gray_text_color));
            if (mUid != null && !mUid.equals(mPf.getUid())) {
                mHeadView.setXHeadViewTitle("TA的主页");
            }
            mAdapter.initUsData(mUid, bean.info.username, bean.info.avatar);
            // iscare 1 means the logged-in user already follows this user; the button shows the
            // followed look, otherwise the follow look.
            if (bean.info.iscare == 1) {
                mAddCare.setImage(R.mipmap.user_home_followed, 0);
                mAddCare.setText("已关注");
                mAddCare.setBackgroundResource(R.drawable.selector_followed_user);
            } else {
                mAddCare.setImage(R.mipmap.user_home_add_follow, 0);
                mAddCare.setText("关注");
                mAddCare.setBackgroundResource(R.drawable.selector_follow_user);
            }
        }
    }

    private void gettimeLine() {
        // No request is made without a valid id, so mIsLoading stays false.
        if (mUid == null || Integer.parseInt(mUid) == 0) {
            return;
        }
        String uid;
        // For the logged-in user's own page an empty uid is sent instead of the id.
        if (mUid.equals(mPf.getUid())) {
            uid = "";
        } else {
            uid = mUid;
        }
        mIsLoading = true;
        HttpUtils.getTimeLine(uid, mPf.getAccessToken(), mCurPage, new RebateHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject<List<UserHomeListBean>> obj = GSONHelper.json2UserHomeListBean(content);
                // When state is not 1 or data is null nothing is posted and mCurPage is unchanged,
                // so the next pull asks for the same page again.
                if (obj.getState() == 1 && obj.getData() != null) {
                    Message msg = new Message();
                    if (obj.getData() != null) {
                        // LIST_REFRESH makes mHandler replace the list, and LIST_LOADMORE makes it append.
                        if (mCurPage == 1) {
                            msg.what = LIST_REFRESH;
                        } else {
                            msg.what = LIST_LOADMORE;
                        }
                        // mCurPage is read here, before the handler raises it, so the message type
                        // matches the page that was requested.
                        msg.obj = obj.getData();
                        mHandler.sendMessage(msg);
                        int count = obj.getData() == null ? 0 : obj.getData().size();
                        // Reports how many items arrived, together with 10, so mPullListUtils can
                        // update its load-all state.
                        mPullListUtils.checkLoadAll(count, 10);
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mIsLoading = false;
                mPullListUtils.loadEnd();
                mPullListUtils.refreshComplete();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    private void getUserHomeData() {
        if (mUid == null || Integer.parseInt(mUid) == 0) {
            return;
        }
        HttpUtils.getUserHome(mUid, mPf.getAccessToken(), new RebateHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                mUserInfo = GSONHelper.json2UserHomeBean(content);
                // A state-1 response shows the normal content and ends the first-load phase;
                // another state only shows the error page if nothing has loaded yet.
                if (mUserInfo.getState() == 1) {
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                    mIsFirstLoad = false;
                } else if (mIsFirstLoad) {
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                }
                mHandler.sendEmptyMessage(UPDATE_UI);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if (mIsFirstLoad) {
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The flag is cleared before the mIsLoading check, so a refresh asked for while a request
        // is running is dropped, not delayed.
        if (GlobalVar.userHomeListNeedUpdate) {
            GlobalVar.userHomeListNeedUpdate = false;
            if (mIsLoading) {
                return;
            }
            // Resets paging so the new timeline replaces the list through LIST_REFRESH.
            mIsLoadAll = false;
            mCurPage = 1;
            gettimeLine();
        }
        if (GlobalVar.userHomeHeadNeedUpdate) {
            GlobalVar.userHomeHeadNeedUpdate = false;
            getUserHomeData();
        }
        // On the own page the background URL stored in preferences is reapplied on every resume,
        // over the image update() set.
        if (mUid != null && mUid.equals(mPf.getUid()) &&
                mPf.getUserBackGroundImage() != null && mPf.getUserBackGroundImage().length() > 0) {
            HttpImage.loadImage(mTopBackgroundImage, mPf.getUserBackGroundImage(), R.drawable.common_loading_image_default);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onXHeadViewClick(int clickType) {
        // Only the left head button is handled; it closes the page.
        switch (clickType) {
            case XHeadView.XHEAD_LEFT_CLICK:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_home_user_background:
                // Only the logged-in user's own page opens the background editor; taps on other
                // users' pages do nothing.
                if (mUid != null && mUid.equals(mPf.getUid())) {
                    Intent modifyUserBgIntent = new Intent(this, ModifyUserBackgroundActivity.class);
                    startActivity(modifyUserBgIntent);
                }
                break;
            case R.id.user_home_follow_layout:
                Intent intent = new Intent(UserHomeActivity.this, FansActivity.class);
                // status_fans tells FansActivity which list to open: MY_FOLLOW for your own follows,
                // TA_FOLLOW for another user's follows.
                if (mUid != null && mUid.equals(mPf.getUid())) {
                    intent.putExtra("status_fans", MY_FOLLOW);
                } else {
                    intent.putExtra("status_fans", TA_FOLLOW);
                }
                intent.putExtra("userId", mUid);
                startActivity(intent);
                break;
            case R.id.user_home_fans_layout:
                intent = new Intent(UserHomeActivity.this, FansActivity.class);
                // For the fans list the values are MY_FANS for your own fans and TA_FANS for another
                // user's fans.
                if (mUid != null && mUid.equals(mPf.getUid())) {
                    intent.putExtra("status_fans", MY_FANS);
                } else {
                    intent.putExtra("status_fans", TA_FANS);
                }
                intent.putExtra("userId", mUid);
                startActivity(intent);
                break;
            case R.id.user_home_user_add_care:
                addCareButtonClick();
                break;
            case R.id.user_home_user_send_message:
                // Send message only shows a tip dialog whose OK button closes it through
                // onXDialogClick.
                XTipDialogData data = new XTipDialogData();
                data.ok = "确定";
                data.title = "提示";
                data.text = "功能开发中...";
                data.listener = this;
                if (mTipDialog == null) {
                    mTipDialog = new XTipDialog(this, data);
                } else {
                    mTipDialog.show(data);
                }
                break;
        }
    }

    private void addCareButtonClick() {
        // Taps before the profile has loaded are ignored, since the follow state and fan count
        // come from mUserInfo.
        if (mUserInfo == null || mUserInfo.getData() == null) {
            return;
        }
        UserHomeBean bean = mUserInfo.getData();
        // The loading dialog's text follows the current follow state; it stays up until the
        // request's onFinish dismisses it.
        if (bean.info.iscare == 1) {
            mAttentionDialog = Tools.createLoadingDialog(UserHomeActivity.this, getResources().getString(R.string.user_home_remove_attentioning));
        } else {
            mAttentionDialog = Tools.createLoadingDialog(UserHomeActivity.this, getResources().getString(R.string.user_home_attentioning));
        }
        mAttentionDialog.show();
        if (bean.info.iscare == 1) {
            HttpUtils.cancelCare(mUid, mPf.getAccessToken(), new RebateHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ResponseObject obj = GSONHelper.json2ResponseObject(content);
                    if (obj.getState() == 1) {
                        // fansnum is stored as text, so it is parsed, lowered by one and written
                        // back, e.g. "12" becomes "11"; screen and mUserInfo change without
                        // refetching the profile.
                        mUserInfo.getData().info.fansnum = Integer.toString(
                                Integer.parseInt(mUserInfo.getData().info.fansnum) - 1);
                        mFans.setCount(mUserInfo.getData().info.fansnum);
                        mUserInfo.getData().info.iscare = 0;
                        mAddCare.setText("关注");
                        mAddCare.setImage(R.mipmap.user_home_add_follow, 0);
                        mAddCare.setBackgroundResource(R.drawable.selector_follow_user);
                    } else {
                        // Both a non-1 state and a network failure show the same toast and leave
                        // the follow state unchanged.
                        ToastUtils.show(UserHomeActivity.this, "取消关注失败", 1000);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ToastUtils.show(UserHomeActivity.this, "取消关注失败", 1000);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mAttentionDialog.dismiss();
                }
            });
        } else {
            HttpUtils.addCare(mUid, mPf.getAccessToken(), new RebateHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ResponseObject obj = GSONHelper.json2ResponseObject(content);
                    if (obj.getState() == 1) {
                        // Same as unfollowing but the count goes up, e.g. "12" becomes "13", and
                        // iscare becomes 1.
                        mUserInfo.getData().info.fansnum = Integer.toString(
                                Integer.parseInt(mUserInfo.getData().info.fansnum) + 1);
                        mFans.setCount(mUserInfo.getData().info.fansnum);
                        mUserInfo.getData().info.iscare = 1;
                        mAddCare.setText("已关注");
                        mAddCare.setImage(R.mipmap.user_home_followed, 0);
                        mAddCare.setBackgroundResource(R.drawable.selector_followed_user);
                    } else {
                        ToastUtils.show(UserHomeActivity.this, "关注失败", 1000);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ToastUtils.show(UserHomeActivity.this, "关注失败", 1000);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    mAttentionDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // canLoad(true) decides whether a pull-down may start; if so paging restarts at 1 and both
        // header and timeline are fetched again.
        if (mPullListUtils.canLoad(true)) {
            mPullListUtils.loadStart();
            mCurPage = 1;
            getUserHomeData();
            gettimeLine();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Loads the page in mCurPage without resetting, so it adds to the list.
        if (mPullListUtils.canLoad(false)) {
            mPullListUtils.loadStart();
            gettimeLine();
        }
    }

    @Override
    public void onErrorPageClick(XLoadView view) {
        // Without connectivity the tap does nothing and the error page stays.
        if (InternetUtils.isInternetConnected(this)) {
            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
            getUserHomeData();
            // The timeline is only refetched when nothing is listed and no request is running, to
            // avoid a duplicate page.
            if (mList.size() == 0 && !mIsLoading) {
                gettimeLine();
            }
        }
    }

    @Override
    public void onXDialogClick(boolean isOkClick) {
        // Both OK and cancel just close the dialog.
        mTipDialog.dismiss();
    }

    /**
     * Created with the no-argument constructor, so it handles messages on the thread that built
     * the activity; every list and header change goes through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LIST_REFRESH:
                    // Clearing first makes a page-1 result replace the old timeline instead of
                    // appending to it.
                    mList.clear();
                    mList.addAll((List<UserHomeListBean>) msg.obj);
                    mAdapter.addData(mList);
                    mAdapter.notifyDataSetChanged();
                    // Raised only after a page is applied, so a failed request retries the same
                    // page.
                    mCurPage++;
                    break;
                case LIST_LOADMORE:
                    mList.addAll((List<UserHomeListBean>) msg.obj);
                    mAdapter.addData(mList);
                    mAdapter.notifyDataSetChanged();
                    mCurPage++;
                    break;
                case UPDATE_UI:
                    update();
                    break;
            }
        }
    };
}
