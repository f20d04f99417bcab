/*
 * Lists the fans or the followed users of one user id in a pull-to-refresh list, ten entries per
 * page. The "status_fans" extra picks fans or follows and sets the title, empty-state text and
 * adapter; onCreate fetches page 1 through getFansAndCareList, while pull gestures and the error
 * page use getFansList. Both request methods fetch page mCurPage and post the returned list to
 * mHandler, which replaces or appends mList and advances mCurPage. mLoadView shows an error only
 * while nothing has been listed.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.FansAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.FansBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.EmptyView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.ArrayList;
import java.util.List;

public class FansActivity extends BaseActivity implements XHeadViewClickListener,
														  XLoadClickListener, IConstants, PullToRefreshBase.OnRefreshListener2<ListView> {

	private XHeadView mHeadView;
	private XLoadView mLoadView;
	private PullToRefreshListView mPullListView;
	private FansAdapter mAdapter;
	private PullListUtils mPullListUtils;
	
	private EmptyView mFansEmpty;
	
	/**
	 * Whose list is shown; getFansAndCareList sends nothing when it is null or empty.
	 */
	private String mUid;
	/**
	 * Set from the "status_fans" extra, -1 when absent; a value matching none of the four cases
	 * leaves mAdapter null and the title and empty text unset.
	 */
	private int mActivityType = 0;
	private RebatePreferencesUtils mPf;
	
	/**
	 * @Fields mCurPage : 列表控件当前页
	 */ 
	private int mCurPage = 1;
	
	/**
	 * @Fields mLoadAll : 是否加载全部
	 */ 
	private boolean mLoadAll = false;
	
	/**
	 * @Fields mIsLoading : 正在从网络加载数据，为true时避免重复加载
	 */ 
	private boolean mIsLoading = false;
	
	/**
	 * @Fields mList : 用于展示的数据集合
	 */ 
	private List<FansBean> mList = new ArrayList<FansBean>();
	
	private boolean mIsFirstLoad = true;
	
	/**
	 * Bound to the thread that creates the activity; response callbacks post pages here, so mList
	 * changes only here and mCurPage only advances here.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// LIST_REFRESH is a first page: the list is replaced, and the empty view is shown
			// when it has no items. LIST_LOADMORE is a later page and is appended.
			case LIST_REFRESH:
				mList.clear();
				// msg.obj is the page list set by the response callbacks; its items are copied
				// into mList, and the adapter is given mList itself in both cases.
				mList.addAll((List<FansBean>)msg.obj);
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				if(mList.size() == 0){
					mFansEmpty.setVisibility(View.VISIBLE);
				}else{
					mFansEmpty.setVisibility(View.GONE);
				}
				// Advancing after a page is applied makes the next request ask for the following
				// page: the first response moves mCurPage from 1 to 2.
				mCurPage ++;
				break;
			case LIST_LOADMORE:
				mList.addAll((List<FansBean>)msg.obj);
				mAdapter.setData(mList);
				mAdapter.notifyDataSetChanged();
				mCurPage ++;
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_fans);
		
		mPf = new RebatePreferencesUtils(this);
		
		initViews();
		
		getFansAndCareList();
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

	private void initViews(){
		mHeadView = (XHeadView)findViewById(R.id.fans_head);
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		
		mPullListView = (PullToRefreshListView)findViewById(R.id.fans_list);
		// BOTH enables pull-down, routed to onPullDownToRefresh, and pull-up, routed to
		// onPullUpToRefresh.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		mFansEmpty = (EmptyView)findViewById(R.id.fans_empty);
		mFansEmpty.setVisibility(View.GONE);
		
		mActivityType = getIntent().getIntExtra("status_fans", -1);
		mUid = getIntent().getStringExtra("userId");
		// Both fan cases share one adapter mode, while TA_FOLLOW passes a different mode from
		// MY_FOLLOW.
		switch (mActivityType) {
		case MY_FANS:
			mFansEmpty.setTips("暂时还没有粉丝咯");
			mHeadView.setXHeadViewTitle("我的粉丝");
			mAdapter = new FansAdapter(this, 0);
			break;
		case MY_FOLLOW:
			mFansEmpty.setTips("暂时还没有关注咯");
			mHeadView.setXHeadViewTitle("我的关注");
			mAdapter = new FansAdapter(this, 1);
			break;
		case TA_FANS:
			mFansEmpty.setTips("暂时还没有粉丝咯");
			mHeadView.setXHeadViewTitle("TA的粉丝");
			mAdapter = new FansAdapter(this, 0);
			break;
		case TA_FOLLOW:
			mFansEmpty.setTips("暂时还没有关注咯");
			mHeadView.setXHeadViewTitle("TA的关注");
			mAdapter = new FansAdapter(this, 3);
			break;
		}
		mPullListView.setAdapter(mAdapter);
		mPullListView.setOnRefreshListener(this);
		
		mLoadView = (XLoadView)findViewById(R.id.fans_xload);
		mLoadView.addXLoadPageClickListener(this);
		
		// Created after the adapter and listener are attached; the pull callbacks ask it whether a
		// load may start and tell it when one starts and ends.
		mPullListUtils = new PullListUtils(this, mPullListView);	
	}
	
	@Override
	public void onXHeadViewClick(int clickType) {
		switch(clickType){
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		}
	}
	
	private void getFansAndCareList(){
		// Without a user id no request is sent, so mLoadView keeps its state and mIsLoading stays
		// false.
		if(mUid == null || mUid.length() == 0){
			return;
		}
		
		switch (mActivityType) {
		case MY_FANS:
		case TA_FANS:
			// Lets onErrorPageClick skip a second request while this one runs; onFinish clears it
			// on success and failure.
			mIsLoading = true;
			HttpUtils.getFansList(mCurPage, mUid, mPf.getAccessToken(), new RebateHttpResponseHandler(){

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					ResponseObject<List<FansBean>> obj = GSONHelper.json2FansBean(t);
					if(obj.getState() == 1 && obj.getData() != null){
						Message msg = new Message();
						
						// Any size other than 10 sets mLoadAll: a full page of 10 leaves it false,
						// while 7 or 0 items set it.
						if(obj.getData().size() != 10){
							mLoadAll = true;
						} 

						// mCurPage is read before mHandler handles this message, so a page-1
						// response is posted as LIST_REFRESH and any later page as LIST_LOADMORE.
						if(mCurPage == 1){
							msg.what = LIST_REFRESH;
						}else{
							msg.what = LIST_LOADMORE;
						}
						msg.obj = obj.getData();
						mHandler.sendMessage(msg);

						// Set as soon as the message is posted, before the handler has updated the
						// list.
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
					}else{
						// A state other than 1, or no data, shows the error page only when the
						// list is empty; with items already shown the old list stays.
						if(mList == null | mList.size() == 0){
							mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					if(mList == null | mList.size() == 0){
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mIsLoading = false;
				}
			});
			break;
		case MY_FOLLOW:
		// The follow cases repeat the fans branch against getCareList, with the same paging, end
		// check and error handling.
		case TA_FOLLOW:
			mIsLoading = true;
			HttpUtils.getCareList(mCurPage, mUid, mPf.getAccessToken(), new RebateHttpResponseHandler(){

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					ResponseObject<List<FansBean>> obj = GSONHelper.json2FansBean(t);
					if(obj.getState() == 1 && obj.getData() != null){
						Message msg = new Message();
						if(obj.getData().size() != 10){
							mLoadAll = true;
						}
							
						if(mCurPage == 1){
							msg.what = LIST_REFRESH;
						}else{
							msg.what = LIST_LOADMORE;
						}
						msg.obj = obj.getData();
						mHandler.sendMessage(msg);
						
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
					}else{
						if(mList == null | mList.size() == 0){
							mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					}
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					if(mList == null | mList.size() == 0){
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					mIsLoading = false;
				}
			});
			break;
		}
	}
	
	
	/**
	 * Used by pull-to-refresh and retry. Unlike getFansAndCareList, it leaves mLoadAll alone and
	 * lets PullListUtils judge the end from the 10-item page size. It sets mLoadView to 0 on
	 * success, and to 3 on failure while nothing is listed. It stops the
	 * pull animation in onFinish on success and failure alike. Types other than 0 and 2, including
	 * -1, take the care list.
	 */
	private void getFansList() {
		
		if(mActivityType == MY_FANS || mActivityType == TA_FANS){
			HttpUtils.getFansList(mCurPage, mUid, mPf.getAccessToken(), new RebateHttpResponseHandler() {
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					ResponseObject<List<FansBean>> obj = GSONHelper.json2FansBean(t);
					if(obj.getState() == 1 && obj.getData() != null){
						Message msg = new Message();
						if(mCurPage == 1){
							msg.what = LIST_REFRESH;
						}else{
							msg.what = LIST_LOADMORE;
						}
						msg.obj = obj.getData();
						mHandler.sendMessage(msg);
						
						// obj.getData() is already non-null in this branch, so datasize is the
						// length of the page just posted.
						int datasize = 0;
						if(obj.getData() == null)
							datasize = 0;
						else
							datasize = obj.getData().size();
						
						mPullListUtils.checkLoadAll(datasize, 10);
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
					}else{
						if(mList == null | mList.size() == 0){
							mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					if(mList == null | mList.size() == 0){
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					// Unlike getFansAndCareList, this path leaves mIsLoading unchanged.
					mPullListUtils.loadEnd();
					mPullListUtils.refreshComplete();
				}
			});
		}else{			
			HttpUtils.getCareList(mCurPage, mUid, mPf.getAccessToken() , new RebateHttpResponseHandler() {
				
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					ResponseObject<List<FansBean>> obj = GSONHelper.json2FansBean(t);
					if(obj.getState() == 1 && obj.getData() != null){
						Message msg = new Message();
						if(mCurPage == 1){
							msg.what = LIST_REFRESH;
						}else{
							msg.what = LIST_LOADMORE;
						}
						msg.obj = obj.getData();
						mHandler.sendMessage(msg);
						
						int datasize = 0;
						if(obj.getData() == null)
							datasize = 0;
						else
							datasize = obj.getData().size();
						
						mPullListUtils.checkLoadAll(datasize, 10);
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
					}else{
						if(mList == null | mList.size() == 0){
							mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					}
				}
				
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					if(mList == null | mList.size() == 0){
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
					}
				}
				
				@Override
				public void onFinish() {
					super.onFinish();
					mPullListUtils.loadEnd();
					mPullListUtils.refreshComplete();
				}
			});
		}		
	}
			
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Starts only when PullListUtils allows it; loadStart here pairs with loadEnd in the
		// request's onFinish.
		if(mPullListUtils.canLoad(true)){
			mPullListUtils.loadStart();
			// Back to page 1 so the response is handled as LIST_REFRESH and replaces the list.
			mCurPage = 1;
			getFansList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Keeps mCurPage, which mHandler advanced after the last page, so the next page is
		// fetched: after pages 1 and 2 it asks for page 3.
		if(mPullListUtils.canLoad(false)){
			mPullListUtils.loadStart();
			getFansList();
		}
	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		// Without a connection the tap does nothing. Otherwise the load view shows loading, and a
		// request starts only if the first getFansAndCareList is not still running; after a failed
		// first load mCurPage is still 1, so the response replaces the list.
		if(InternetUtils.isInternetConnected(FansActivity.this)){
			mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
			if(!mIsLoading){
				getFansList();
			}
		}
	}
}
