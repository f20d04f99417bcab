/*
 * Shows a paged list of comment messages for the signed-in user, fetched with the stored access
 * token and MESSAGE_TYPE_COMMENT. onCreate loads page 1. Pulling down resets to page 1 and drops
 * the held list, and pulling up fetches the next page. Each successful response goes to
 * setAdapter, which advances mCurPage and either creates the adapter or appends to the held list.
 * mPullListUtils decides whether a pull may start and is told when each request ends, while
 * mLoadView shows an error page only when nothing has been loaded yet.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.CommentMessageDetailsAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.CommentMessageDetails;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.EmptyView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.List;

/**
 * 评论消息详情
 */
public class CommentMessageDetailsActivity extends BaseActivity implements XLoadClickListener, XHeadViewClickListener,
        PullToRefreshBase.OnRefreshListener2, IConstants {

    // status
    private XLoadView mLoadView;
    // head view
    private XHeadView mHeadView;
    // content view
    private EmptyView mEmptyView;
    private PullToRefreshListView mMessageDetailsList;
    private CommentMessageDetailsAdapter mMessageDetailsAdapter;

    // data
    private int mCurPage = 1;
    private RebatePreferencesUtils mPreUtils;
    private PullListUtils mPullListUtils;

    /**
     * Held list of all loaded messages; null means nothing is loaded yet, which setAdapter uses to
     * build a new adapter and the error paths use to decide on the error page.
     */
    private List<CommentMessageDetails> mMessageDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_message_details);
        mPreUtils = new RebatePreferencesUtils(this);
        initViews();
        getMessageDetails();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // canLoad(true) is asked for a pull-down and canLoad(false) for a pull-up; loadStart here
        // pairs with the loadEnd call in onFinish.
        if (mPullListUtils.canLoad(true)) {
            mPullListUtils.loadStart();
            // Resetting the page and nulling the list makes setAdapter treat the next response as
            // a fresh first page and build a new adapter.
            mCurPage = 1;
            mMessageDatas = null;
            getMessageDetails();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // No page reset here: the request uses mCurPage, which setAdapter already moved past the
        // last loaded page.
        if (mPullListUtils.canLoad(false)) {
            mPullListUtils.loadStart();
            getMessageDetails();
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

    private void initViews() {
        // head view
        mHeadView = (XHeadView) findViewById(R.id.comment_message_details_head);
        // content view
        mMessageDetailsList = (PullToRefreshListView) findViewById(R.id.comment_message_details_list);
        mEmptyView = (EmptyView) findViewById(R.id.comment_message_empty);

        // head init
        mHeadView.setXheadContainerNotifyBar(CommentMessageDetailsActivity.this);
        mHeadView.addXHeadViewClickListener(this);
        // content init
        mMessageDetailsList.setMode(PullToRefreshBase.Mode.BOTH);
        mMessageDetailsList.setOnRefreshListener(this);
        // status init
        mLoadView = (XLoadView) findViewById(R.id.comment_message_xload);
        mLoadView.addXLoadPageClickListener(this);
        // mPullListUtils wraps the list view and must exist before any refresh callback or request
        // response uses it.
        mPullListUtils = new PullListUtils(CommentMessageDetailsActivity.this, mMessageDetailsList);
    }

    /**
     * 获取评论消息详情
     */
    private void getMessageDetails() {
        HttpUtils.getMessageDetailsList(mPreUtils.getAccessToken(), MESSAGE_TYPE_COMMENT, mCurPage,
                new RebateHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success and after failure, so the pull indicator ends and
                        // another load can start.
                        mPullListUtils.loadEnd();
                        mPullListUtils.refreshComplete();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                        ResponseObject<List<CommentMessageDetails>> res = GSONHelper
                                .json2CommentMessageDetails(content);
                        if (res.getState() == 1) {
                            setAdapter(res.getData());
                            // A null data list counts as zero items when passed to checkLoadAll
                            // along with 10.
                            int loadedSize = res.getData() == null ? 0 : res.getData().size();
                            mPullListUtils.checkLoadAll(loadedSize, 10);
                        } else {
                            // When messages are already shown, a failed state leaves the list in
                            // place instead of switching to the error page.
                            if (mMessageDatas == null || mMessageDatas.size() == 0) {
                                mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        if (mMessageDatas == null || mMessageDatas.size() == 0) {
                            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                        }
                    }
                });
    }

    // content
    private void setAdapter(List<CommentMessageDetails> data) {
        // The page advances on every successful response, even an empty one. Example: page 1
        // returns 10 items, so mCurPage becomes 2 and the list holds 10; a pull-up then returns 4,
        // so mCurPage becomes 3 and the list holds 14.
        mCurPage += 1;
        // The empty view replaces the list only when both the new page and the held list are
        // empty; an empty later page keeps the existing list visible.
        if ((data == null || data.size() == 0) && (mMessageDatas == null || mMessageDatas.size() == 0)) {
            mEmptyView.setVisibility(View.VISIBLE);
            mMessageDetailsList.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mMessageDetailsList.setVisibility(View.VISIBLE);
            if (mMessageDatas == null) {
                // The response list itself becomes the held list, so later pages are appended into
                // it with addAll.
                mMessageDatas = data;
                mMessageDetailsAdapter = new CommentMessageDetailsAdapter(this, mMessageDatas);
                mMessageDetailsList.setAdapter(mMessageDetailsAdapter);
            } else {
                if (data != null) {
                    mMessageDatas.addAll(data);
                }
                mMessageDetailsAdapter.setData(mMessageDatas);
                mMessageDetailsAdapter.notifyDataSetChanged();
            }
        }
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

    @Override
    public void onErrorPageClick(XLoadView view) {
        // Retries with the current mCurPage and shows the loading state meanwhile.
        mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
        getMessageDetails();
    }

}
