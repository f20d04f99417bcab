/*
 * Shows a paged list of apprentices or masters, chosen by the "apprentice_type" intent extra, with
 * pull down to refresh and pull up to load more. onCreate reads the type, builds the views and
 * requests the first page. getApprenticeList fetches page mCurPage and, on state 1, hands the rows
 * to setAdapter, which advances the page and either shows the empty view or appends to
 * mApprenticeData. The pull handlers call canLoad and loadStart on PullListUtils before
 * requesting, and onFinish calls loadEnd and refreshComplete.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.MyApprenticeAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.Apprentice;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.view.EmptyView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.List;

/**
 * 我的徒弟（我的师傅）列表
 *
 */
public class MyApprenticeListActivity extends BaseActivity implements XLoadClickListener, XHeadViewClickListener, IConstants, PullToRefreshBase.OnRefreshListener2 {
    
    /**
     * Replaced in onCreate. Values 1 and 2 select a title, and any value below 1 makes
     * getApprenticeList send no request.
     */
    private int mApprenticeType = -1;        // 徒弟或师傅类型
    private RebatePreferencesUtils mPreUtils;
    private XHeadView mHeadView;
    private EmptyView mEmptyView;
    private PullToRefreshListView mPullListView;
    private XLoadView mLoadView;
    /**
     * 1-based number of the next page to request; setAdapter increments it after each successful
     * page, and pull-down resets it to 1.
     */
    private int mCurPage = 1;
    private PullListUtils mPullListUtils;
    private boolean mIsLoading = false;
    private boolean mIsLoadAll = false;
    private Handler mHandler = new Handler();
    private MyApprenticeAdapter mAdapter;
    /**
     * The first page's list object becomes this list and the adapter's data, and later pages are
     * appended to it in place.
     */
    private List<Apprentice> mApprenticeData;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 友盟消息推送须知
        MessagePush.initMessagePushOnActivityCreate(this);

        // 初始化视图
        setContentView(R.layout.activity_my_apprentice_list);
        // Defaults to 0 when the extra is absent, which leaves the default title and sends no
        // request.
        mApprenticeType = getIntent().getIntExtra("apprentice_type", 0);
        mPreUtils = new RebatePreferencesUtils(this);
        initViews();
        getApprenticeList();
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

    // 初始化控件
    private void initViews() {
        // 获取控件
        mHeadView = (XHeadView) findViewById(R.id.my_apprentice_list_head);
        mEmptyView = (EmptyView) findViewById(R.id.my_apprentice_empty);
        mHeadView.setXheadContainerNotifyBar(this);
        mHeadView.addXHeadViewClickListener(this);
        mPullListView = (PullToRefreshListView) findViewById(R.id.my_apprentice_list);
        // BOTH enables both gestures, routing them to onPullDownToRefresh and onPullUpToRefresh.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullListView.setOnRefreshListener(this);
        mLoadView = (XLoadView) findViewById(R.id.my_apprentice_xload);
        
        // 按类型设置标题
        switch (mApprenticeType) {
        // Any type other than 1 or 2 keeps the title from the layout.
        case 1:     mHeadView.setXHeadViewTitle(getResources().getString(R.string.apprentice_list_my_apprentice));
                    break;
        case 2:     mHeadView.setXHeadViewTitle(getResources().getString(R.string.apprentice_list_my_disciple));
                    break;
        }
        // Built after mPullListView is found because it wraps that view.
        mPullListUtils = new PullListUtils(MyApprenticeListActivity.this, mPullListView);
    }
    
    // 头部点击事件响应
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
        case XHeadView.XHEAD_LEFT_CLICK:    finish();
                   break;
        }
    }
    
    // 页面错误点击
    public void onErrorPageClick(XLoadView loadView) {}
    
    // 获取徒弟列表
    private void getApprenticeList() {
        // Guards against a missing or zero type, in which case nothing is requested.
        if (mApprenticeType >= 1) {
            HttpUtils.getApprenticeList(mPreUtils.getAccessToken(), mApprenticeType, mCurPage, new RebateHttpResponseHandler() {
                
                @Override
                public void onStart() {
                    super.onStart();
                }
                
                @Override
                public void onFinish() {
                    super.onFinish();
                    // Ends the loading state set by loadStart and stops the refresh header for
                    // this request.
                    mPullListUtils.loadEnd();
                    mPullListUtils.refreshComplete();
                }
                
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    Log.e("DEBUG", "APPRENTICE LIST : " + content);
                    ResponseObject<List<Apprentice>> res = GSONHelper.json2ApprenticeList(content);
                    if (res.getState() == 1) {
                        mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                        setAdapter(res.getData());
                        // A null page counts as 0 rows and is checked against the page size of 10;
                        // a 7-row page, for example, is the last one.
                        int size = (res.getData() == null) ? 0 : res.getData().size();
                        mPullListUtils.checkLoadAll(size, 10);
                    }
                    else {
                        // The error page appears only when no rows are held yet; with rows already
                        // shown, only the toast appears and the list stays visible.
                        if (mApprenticeData == null || mApprenticeData.size() == 0) {
                            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                        }
                        ToastUtils.makeText(MyApprenticeListActivity.this, res.getDescription(), Toast.LENGTH_SHORT).show();
                    }
                }
                
                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    // Same rule as a failed state: a failure only switches to the error page when
                    // nothing has been loaded.
                    if (mApprenticeData == null || mApprenticeData.size() == 0) {
                        mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                    }
                }
                
            });
        }
    }
    
    // 设置Adapter
    private void setAdapter(List<Apprentice> data) {
        // A successful first page replaces the held rows.
        if (mCurPage == 1 && mApprenticeData != null) {
            mApprenticeData.clear();
        }
        // Advances after any successful response, even an empty one; after page 1 succeeds, the
        // next load asks for page 2.
        mCurPage++;
        // Any page whose size is not exactly 10 marks the list as fully loaded, while a null page
        // leaves the flag unchanged.
        if (data != null && data.size() != 10) mIsLoadAll = true;
        // The empty view is used only when this page and the held rows are both empty, so an empty
        // later page keeps the existing rows.
        if ((data == null || data.size() == 0) && (mApprenticeData == null || mApprenticeData.size() == 0)) {
            mEmptyView.setVisibility(View.VISIBLE);
            mPullListView.setVisibility(View.GONE);
            // The type decides which tip text the empty view shows.
            if (mApprenticeType == APPRENTICE_TYPE_FIRST) {
                mEmptyView.setTips(getResources().getString(R.string.empty_view_tips_apprentice_first));
            }
            else {
                mEmptyView.setTips(getResources().getString(R.string.empty_view_tips_apprentice_second));
            }
        }
        else {
            mEmptyView.setVisibility(View.GONE);
            mPullListView.setVisibility(View.VISIBLE);
            if (mApprenticeData == null) {
                // The first non-empty page's list is adopted directly and a new adapter is
                // attached; later pages take the append branch.
                mApprenticeData = data;
                mAdapter = new MyApprenticeAdapter(this, mApprenticeData);
                mPullListView.setAdapter(mAdapter);
            }
            else {
                if (data != null) {
                    mApprenticeData.addAll(data);
                }
                // The same list is handed back and the adapter is notified so appended rows are
                // drawn.
                mAdapter.setData(mApprenticeData);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    // 下拉刷新
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        if (mPullListUtils.canLoad(true)) {
            mPullListUtils.loadStart();
            mCurPage = 1;
            // The held list is kept until the refreshed first page arrives; setAdapter then clears
            // it in place rather than setting it to null, so that page goes through the append
            // branch and reuses the adapter. If that page is empty, the empty view is shown.
            getApprenticeList();
        }
    }
    
    // 上拉加载更多
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // mCurPage is left unchanged here, so this requests the page setAdapter advanced to; after
        // pages 1 and 2 it asks for page 3.
        if (mPullListUtils.canLoad(false)) {
            mPullListUtils.loadStart();
            getApprenticeList();
        }
    }

}
