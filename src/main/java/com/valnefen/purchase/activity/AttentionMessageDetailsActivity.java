/*
 * Shows attention messages as a paged list with pull-down refresh and pull-up loading. mCurPage
 * starts at 1 and advances after each page that returns state 1. Pull-down resets it to 1 and
 * clears mMessageDatas, so setAdapter treats the reply as a first page. Pull-up requests the
 * current page number. mMessageDatas accumulates the pages and is shared with the adapter. The
 * error page appears only while nothing has been loaded, and tapping it repeats the request.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.AttentionMessageDetailsAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.AttentionMessageDetails;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.EmptyView;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.List;

public class AttentionMessageDetailsActivity extends BaseActivity implements
		XLoadClickListener, XHeadViewClickListener ,
		PullToRefreshBase.OnRefreshListener2, IConstants {

	private XHeadView mHeadView;
	private PullToRefreshListView mMessageDetailsList;
	private XLoadView mLoadView;
	private EmptyView mEmptyView;

	private List<AttentionMessageDetails> mMessageDatas;
	private AttentionMessageDetailsAdapter mMessageDetailsAdapter;

	/**
	 * The page number sent with the next request; 1 is the first page.
	 */
	private int mCurPage = 1;// 当前加载的页

	private RebatePreferencesUtils mPreUtils;
	private PullListUtils mPullListUtils;// 下拉

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention_message_details);
		mPreUtils = new RebatePreferencesUtils(this);
		initViews();
		getMessageDetails();// 请求关注消息
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (mPullListUtils.canLoad(true)) {
			mPullListUtils.loadStart();
			// Resetting the page and dropping the list makes setAdapter build a fresh adapter from
			// the first page.
			mCurPage = 1;
			mMessageDatas = null;
			getMessageDetails();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (mPullListUtils.canLoad(false)) {

			// mCurPage already points past the last page loaded, so this fetches the next one.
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
		default:
			break;
		}
	}

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.attention_message_details_head);
		mMessageDetailsList = (PullToRefreshListView) findViewById(R.id.attention_message_details_list);
		mEmptyView = (EmptyView) findViewById(R.id.attention_message_empty);

		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);

		mMessageDetailsList.setMode(PullToRefreshBase.Mode.BOTH);
		mMessageDetailsList.setOnRefreshListener(this);

		mLoadView = (XLoadView) findViewById(R.id.attention_message_xload);
		mLoadView.addXLoadPageClickListener(this);

		mPullListUtils = new PullListUtils(this, mMessageDetailsList);
	}

	/**
	 * 请求消息信息
	 */
	private void getMessageDetails() {
		// One handler serves the first load, refresh, retry and next page; mCurPage decides which
		// page comes back.
		HttpUtils.getMessageDetailsList(mPreUtils.getAccessToken(), MESSAGE_TYPE_ATTENTION,
				mCurPage, new RebateHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// The pull state is ended here, not in each outcome branch.
						mPullListUtils.loadEnd();
						mPullListUtils.refreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Set to normal before the state is checked; the else branch sets it back
						// to error only when nothing is listed yet.
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
						ResponseObject<List<AttentionMessageDetails>> res = GSONHelper
								.json2AttentionMessageDetails(content);
						if (res.getState() == 1) {
							setAdapter(res.getData());
							// The counter advances only on state 1, so a failed page is requested
							// again on the next pull-up.
							mCurPage++;
							int size = 0;
							if (res.getData() != null) {
								size = res.getData().size();
							}
							// The returned count, 0 for a null list, is checked against the page
							// size of 10.
							mPullListUtils.checkLoadAll(size, 10);
						} else {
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
						// With items already listed, a failed page leaves them in place and shows
						// no error page.
						if (mMessageDatas == null || mMessageDatas.size() == 0) {
							mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					}
				});
	}

	private void setAdapter(List<AttentionMessageDetails> data) {
		// The empty view appears only when both the new page and the accumulated list are empty; a
		// later empty page keeps the list visible.
		if ((data == null || data.size() == 0)
				&& (mMessageDatas == null || mMessageDatas.size() == 0)) {
			mEmptyView.setVisibility(View.VISIBLE);
			mMessageDetailsList.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mMessageDetailsList.setVisibility(View.VISIBLE);
			if (null == mMessageDatas) {
				// The first page's list becomes the backing list itself, so later pages are
				// appended to the same object the adapter holds.
				mMessageDatas = data;
				mMessageDetailsAdapter = new AttentionMessageDetailsAdapter(
						this, mMessageDatas);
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
	public void onErrorPageClick(XLoadView view) {
		// Switches to the loading state, then requests the current page again.
		mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
		getMessageDetails();// 请求关注消息
	}
}
