/*
 * Shows system messages in a pull-to-refresh list, one page per request. mCurPage holds the next
 * page to fetch: pulling down resets it to 1 and clears the loaded data, while pulling up fetches
 * the next page. PullListUtils gates these requests through canLoad, loadStart and loadEnd, so
 * only one load runs at a time. Each successful page goes through setAdapter, which either builds
 * the adapter or appends to the shared list. Tapping a row toggles its expanded state and
 * collapses the previously opened row. The error page appears only when nothing has been loaded,
 * and tapping it retries.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.SystemMessageDetailsAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.SystemMessageDetails;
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

public class SystemMessageDetailsActivity extends BaseActivity implements
		XLoadClickListener, XHeadViewClickListener, PullToRefreshBase.OnRefreshListener2,
		IConstants, AdapterView.OnItemClickListener {

	private XHeadView mHeadView;
	private PullToRefreshListView mMessageDetailsList;
	private XLoadView mLoadView;
	private EmptyView mEmptyView;

	private RebatePreferencesUtils mPreUtils;
	private SystemMessageDetailsAdapter mMessageDetailsAdapter;
	private List<SystemMessageDetails> mMessageDatas;
	private PullListUtils mPullListUtils;

	/**
	 * The next page to request; it starts at 1 and advances only after a successful page.
	 */
	private int mCurPage = 1;
	/**
	 * The index in mMessageDatas of the last tapped row, or -1 when none has been tapped.
	 */
	private int mLastPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message_details);
		mPreUtils = new RebatePreferencesUtils(this);
		initViews();
		// The first load skips the canLoad gate and goes straight to the request.
		getMessageDetails();
	}

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.system_message_details_head);
		mMessageDetailsList = (PullToRefreshListView) findViewById(R.id.system_message_details_list);
		mEmptyView = (EmptyView) findViewById(R.id.system_message_empty);
		
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		// BOTH lets a pull down trigger a refresh and a pull up load the next page.
		mMessageDetailsList.setMode(PullToRefreshBase.Mode.BOTH);
		mMessageDetailsList.setOnRefreshListener(this);
		mLoadView = (XLoadView) findViewById(R.id.system_message_xload);
		mLoadView.addXLoadPageClickListener(this);
		mPullListUtils = new PullListUtils(this, mMessageDetailsList);
	}
	
	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// canLoad with true checks for a refresh and with false for loading more; loadStart marks
		// a load as running until loadEnd in onFinish.
		if (mPullListUtils.canLoad(true)) {
			mPullListUtils.loadStart();
			mCurPage = 1;
			// Clearing the list makes setAdapter build a fresh adapter instead of appending, and
			// the stored row index is reset because old indexes no longer apply.
			mMessageDatas = null;
			mLastPosition = -1;
			getMessageDetails();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (mPullListUtils.canLoad(false)) {
			mPullListUtils.loadStart();
			getMessageDetails();
		}
	}

	private void getMessageDetails() {
		HttpUtils.getMessageDetailsList(mPreUtils.getAccessToken(), MESSAGE_TYPE_SYSTEM,
				mCurPage, new RebateHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the load flag and
						// refresh indicator are always released.
						mPullListUtils.loadEnd();
						mPullListUtils.refreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
						ResponseObject<List<SystemMessageDetails>> res = GSONHelper
								.json2SystemMessageDetails(content);
						if(res.getState() == 1){
							setAdapter(res.getData());
							// A page that fails or returns another state is requested again with
							// the same number on the next pull.
							mCurPage++;
							// Null data counts as 0 items rather than failing.
							int size = res.getData() != null ? res.getData().size() : 0;
							mPullListUtils.checkLoadAll(size, 10);
						}else{
							// If some messages are already shown, a rejected page leaves them on
							// screen instead of switching to the error page.
							if(mMessageDatas == null || mMessageDatas.size() == 0){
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

	private void setAdapter(List<SystemMessageDetails> data) {
		// The empty view appears only when both the new page and the already loaded list are
		// empty.
		if ((data != null && data.size() != 0)
				|| (mMessageDatas != null && mMessageDatas.size() != 0)) {
			mEmptyView.setVisibility(View.GONE);
			mMessageDetailsList.setVisibility(View.VISIBLE);
			if (mMessageDatas == null) {
				// The first non-empty page becomes the backing list and is handed to the adapter,
				// so later addAll calls extend the same list the adapter reads.
				mMessageDatas = data;
				mMessageDetailsAdapter = new SystemMessageDetailsAdapter(this,
						mMessageDatas);
				mMessageDetailsList.setAdapter(mMessageDetailsAdapter);
				mMessageDetailsList.setOnItemClickListener(this);
			} else {
				if (data != null) {
					mMessageDatas.addAll(data);
				}
				mMessageDetailsAdapter.setData(mMessageDatas);
				mMessageDetailsAdapter.notifyDataSetChanged();
			}
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mMessageDetailsList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mMessageDatas == null) {
			return;
		}
		// list positions are offset by one for the pull-to-refresh header
		boolean isShow = mMessageDatas.get(position - 1).isShown();
		mMessageDatas.get(position - 1).setShown(!isShow);
		// Tapping a different row collapses the one opened before. For example, open row 2, then
		// tap row 5: row 5 is shown and row 2 is hidden. Tapping row 2 twice simply toggles it.
		if (mLastPosition > -1 && mLastPosition != (position - 1)) {
			mMessageDatas.get(mLastPosition).setShown(false);
		}
		mLastPosition = position - 1;
		mMessageDetailsAdapter.notifyDataSetChanged();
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
		// Shows the loading state before retrying the first request.
		mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
		getMessageDetails();
	}


}
