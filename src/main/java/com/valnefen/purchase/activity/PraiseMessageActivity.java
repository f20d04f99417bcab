/*
 * Lists the user's praise messages, requested with MESSAGE_TYPE_PRAISE, page by page in a
 * pull-to-refresh list. Pulling down resets mCurPage to 1 and clears mMessageDatas, pulling up
 * requests the next page, and a tap on the error page retries. All of these go through
 * getMessageDetails, and its accepted responses go into setAdapter. setAdapter chooses between the
 * empty view, a new adapter when mMessageDatas is null, and appending to the existing list. Here a
 * refresh is marked by setting the list to null, not by the page number.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.PraiseMessageDetailsAdapter;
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
 * 点赞和回顶消息界面
 */
public class PraiseMessageActivity extends BaseActivity implements
		XLoadClickListener, XHeadViewClickListener, PullToRefreshBase.OnRefreshListener2,
		IConstants {

	private RebatePreferencesUtils mPreUtils;

	// 头部栏
	private XHeadView mHeadView;
	// 消息列表
	private PullToRefreshListView mMessageDetailsList;

	// 消息列表的数据
	private List<CommentMessageDetails> mMessageDatas;

	private PraiseMessageDetailsAdapter mMessageDetailsAdapter;

	// 当前加载的页数
	private int mCurPage = 1;

	private PullListUtils mPullListUtils;

	private XLoadView mLoadView;
	
	private EmptyView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_message);
		mPreUtils = new RebatePreferencesUtils(PraiseMessageActivity.this);
		initViews();
		getMessageDetails();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// 下拉刷新
		if (mPullListUtils.canLoad(true)) {
			mPullListUtils.loadStart();
			mCurPage = 1;
			// Setting the list to null makes setAdapter build a new adapter from the response
			// instead of appending. It also means a failed refresh shows the error page, because
			// the null check in onFailure then passes.
			mMessageDatas = null;
			getMessageDetails();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// 上拉加载
		if (mPullListUtils.canLoad(false)) {
			mPullListUtils.loadStart();
			// The page number was already advanced by the last accepted response, so the next page
			// is requested as it stands.
			getMessageDetails();
		}
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.praise_message_details_head);
		mMessageDetailsList = (PullToRefreshListView) findViewById(R.id.praise_message_details_list);
		
		mEmptyView = (EmptyView) findViewById(R.id.praise_message_empty);

		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);

		// 设置PullToRefresh模式为上下拉
		mMessageDetailsList.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置监听器
		mMessageDetailsList.setOnRefreshListener(this);

		mLoadView = (XLoadView) findViewById(R.id.praise_message_xload);
		mLoadView.addXLoadPageClickListener(this);

		mPullListUtils = new PullListUtils(this, mMessageDetailsList);
	}

	/**
	 * 获取消息
	 */
	private void getMessageDetails() {
		HttpUtils.getMessageDetailsList(mPreUtils.getAccessToken(),
				MESSAGE_TYPE_PRAISE, mCurPage, new RebateHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();

						// onFinish runs after success and failure alike, so the pull state is
						// always released.
						mPullListUtils.loadEnd();
						// 结束刷新
						mPullListUtils.refreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// XLOAD_LOADNORMAL is set before the state is checked, so a rejected response
						// with no data listed then moves it on to XLOAD_LOADERROR.
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
						ResponseObject<List<CommentMessageDetails>> res = GSONHelper
								.json2CommentMessageDetails(content);
						if (res.getState() == 1) {
							setAdapter(res.getData());
							// The page advances only after setAdapter has added the data, and only
							// on state 1, so a rejected page is asked for again on the next
							// pull-up.
							mCurPage++;

							// For example, a page of 4 items passes 4 and a null list passes 0,
							// each compared with the page size of 10 in checkLoadAll.
							int len = res.getData() != null ? res.getData()
									.size() : 0;
							mPullListUtils.checkLoadAll(len, 10);
						} else {
							// A rejected response keeps the messages already listed. The error
							// page replaces only an empty or cleared list.
							if (mMessageDatas == null
									|| mMessageDatas.size() == 0) {
								mLoadView
										.setLoadStatus(XLoadView.XLOAD_LOADERROR);
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						if (mMessageDatas == null || mMessageDatas.size() == 0) {
							mLoadView
									.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					}

				});
	}

	/**
	 * 初始化或更新适配器数据
	 * 
	 * @param data
	 */
	private void setAdapter(List<CommentMessageDetails> data) {
		// The empty view is shown only when both the response and the listed data are empty. Since
		// a refresh sets the list to null first, a refresh that returns nothing lands here.
		if ((data == null || data.size() == 0)
				&& (mMessageDatas == null || mMessageDatas.size() == 0)) {
			mEmptyView.setVisibility(View.VISIBLE);
			mMessageDetailsList.setVisibility(View.GONE);
			return;
		}else{
			// Any response with data, or any existing list, brings the list back and hides the
			// empty view, so later loads undo the empty state.
			mEmptyView.setVisibility(View.GONE);
			mMessageDetailsList.setVisibility(View.VISIBLE);
		}
		
		// A null list means a first load or a refresh. The response list becomes the shared list,
		// and later pages are added to it with addAll.
		if (mMessageDatas == null) {
			mMessageDatas = data;
			mMessageDetailsAdapter = new PraiseMessageDetailsAdapter(this,
					mMessageDatas);
			mMessageDetailsList.setAdapter(mMessageDetailsAdapter);
		} else {
			if (data != null) {
				mMessageDatas.addAll(data);
			}
			mMessageDetailsAdapter.setData(mMessageDatas);
			mMessageDetailsAdapter.notifyDataSetChanged();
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
		// XLOAD_LOADING is set before the reload starts, the same way the task list screen does it.
		mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
		// Requests mCurPage again, which is still the page that failed, since the page only
		// advances on an accepted response.
		getMessageDetails();
	}

}
