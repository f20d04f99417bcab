/*
 * Shows a paged, pull-to-refresh ranking list for the task id passed in the intent extra "taskid".
 * onCreate reads the id, builds the views and requests page 1. getPraiseList posts each successful
 * page to mHandler, which replaces or appends the rows in mList and advances mCurPage. Pull-down
 * starts again from page 1, while pull-up asks for whatever page mCurPage holds. Both the network
 * callbacks and mHandler touch mList and mCurPage.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.PraiseRankAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能:晒单排行列表
 */
public class PraiseRankActivity extends BaseActivity implements XHeadViewClickListener,XLoadClickListener
                            ,IConstants,PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView mPullListView;
	private RebatePreferencesUtils mPf;
	private PullListUtils mPullListUtils;
	private boolean mIsLoading = false;
	private boolean mIsLoadAll = false;
	/**
	 * Next page to request. It starts at 1, goes up by one in mHandler after each page is applied,
	 * and is reset to 1 by pull-down. For example, the first load asks for page 1 and leaves 2, so
	 * the first pull-up asks for page 2.
	 */
	private int mCurPage = 1;
	private XLoadView mLoadView;
	private XHeadView mHead;

	private PraiseRankAdapter mAdapter;
	/**
	 * Holds every row loaded so far. An empty list is what makes a failed request show the error
	 * page instead of keeping the rows already on screen.
	 */
	private List<PraiseDataBean> mList = new ArrayList<PraiseDataBean>();
	private String mTaskId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		mPf = new RebatePreferencesUtils(this);
		setContentView(R.layout.activity_praise_rank);
		// initDatas must run before initViews, because initViews builds the adapter with mTaskId.
		initDatas();
		initViews();
		getPraiseList();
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

	/**
	 * Init views
	 * */
	private void initViews(){
		mPullListView = (PullToRefreshListView) findViewById(R.id.praise_rank_list);
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mHead = (XHeadView) findViewById(R.id.praise_rank_head);
		mHead.setXheadContainerNotifyBar(this);
		mHead.addXHeadViewClickListener(this);
		mPullListView.setOnRefreshListener(this);
		mAdapter = new PraiseRankAdapter(this,mTaskId,"6");
		mPullListView.setAdapter(mAdapter);
		mLoadView = (XLoadView) findViewById(R.id.praise_rank_xload);
		mLoadView.addXLoadPageClickListener(this);
		// PullListUtils brackets every request: canLoad and loadStart before it, loadEnd and
		// refreshComplete in onFinish.
		mPullListUtils = new PullListUtils(this,mPullListView);
	}

	private void initDatas(){
		mTaskId = getIntent().getStringExtra("taskid");
	}
	
	private void getPraiseList(){
		HttpUtils.getPraiseList(mPf.getAccessToken(), mTaskId, mCurPage+"", new RebateHttpResponseHandler(){
			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the loading state that loadStart set, so another pull can begin.
				mPullListUtils.loadEnd();
				mPullListUtils.refreshComplete();
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The load view goes back to normal on any successful HTTP reply, before the state
				// field is checked.
				mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
				ResponseObject<List<PraiseDataBean>> obj = GSONHelper.json2PraiseRankBean(content);
				if(obj.getState() == 1){
					// A page with anything other than 10 rows is taken as the last one. For
					// example, 7 rows or null data set mIsLoadAll.
					if(obj.getData() == null || obj.getData().size() != 10){
						mIsLoadAll = true;
					}
					// Rows reach the list through mHandler. LIST_REFRESH replaces the list because it
					// is page 1 (first load or pull-down); LIST_LOADMORE appends a later page.
					Message msg = new Message();
					if(mCurPage==1){
						msg.what = LIST_REFRESH;
					}else{
						msg.what = LIST_LOADMORE;
					}
					// Null data becomes an empty list, so the handler's cast and addAll never
					// receive null.
					msg.obj = obj.getData() != null ? obj.getData() : new ArrayList<PraiseDataBean>();
					mHandler.sendMessage(msg);
					int dataSize = obj.getData() != null ? obj.getData().size() : 0;
					// Passes the real row count and the page size of 10. A full page of 10 leaves
					// more loading possible.
					mPullListUtils.checkLoadAll(dataSize, 10);
				}else if(obj.getState() == -1){
					if(mList.size() == 0){
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
					}
				}
			}
			
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if(mList.size() == 0){
					mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
				}
			}
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if(mPullListUtils.canLoad(true)){
			mPullListUtils.loadStart();
			// Resetting to page 1 makes the reply replace the list through LIST_REFRESH instead of
			// appending to it.
			mCurPage = 1;
			getPraiseList();
		}
	}

	/**
	 * Runs on the thread that created the activity. In both cases it hands the whole mList to the
	 * adapter and then moves mCurPage forward.
	 */
	@SuppressWarnings("unchecked")
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LIST_REFRESH:
				mList.clear();
				mList.addAll((List<PraiseDataBean>) msg.obj);
				mAdapter.addData(mList);
				mAdapter.notifyDataSetChanged();
				mCurPage ++;
				break;

			case LIST_LOADMORE:
				mList.addAll((List<PraiseDataBean>) msg.obj);
				mAdapter.addData(mList);
				mAdapter.notifyDataSetChanged();
				mCurPage ++;
				break;
			}
		}
	};

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up leaves mCurPage alone and relies on the increment in mHandler after the previous
		// page.
		if(mPullListUtils.canLoad(false)){
			mPullListUtils.loadStart();
			getPraiseList();
		}
	}

	@Override
	public void onErrorPageClick(XLoadView loadView) {
		
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		// XHEAD_LEFT_CLICK closes the screen.
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;

		default:
			break;
		}
	}
}
