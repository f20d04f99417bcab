/*
 * Shows the signed-in user's tasks in a pull-to-refresh list that is loaded page by page from the
 * server with the stored access token. onCreate fetches the first page. Pulling down resets
 * mCurPage to 1 and fetches again, pulling up fetches the next page, and a tap on the error page
 * retries. Every response goes through getMyTasks into setAdapter, which shows the empty view,
 * builds a new adapter, or appends to mMyTaskDatas. PullListUtils is checked with canLoad and
 * marked with loadStart before each pull-triggered request, and gets loadEnd and refreshComplete
 * when the request ends.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.MyTaskAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.MyTaskList;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.TaskBean;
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
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.List;

public class MyTaskActivity extends BaseActivity implements XLoadClickListener,
		XHeadViewClickListener, PullToRefreshBase.OnRefreshListener2, IConstants,
		AdapterView.OnItemClickListener{

	private XLoadView mLoadView;
	private XHeadView mHeadView;
	private PullToRefreshListView mMyTaskList;
	private PullListUtils mPullListUtils;
	private ListView mMyTaskContent;
	private List<TaskBean> mMyTaskDatas;
	private MyTaskAdapter mTaskAdapter;
	private EmptyView mEmpty;
	private RebatePreferencesUtils mPreUtils;
	
	/**
	 * Page to request next. It starts at 1 and goes up by one after each accepted response, and
	 * setAdapter reads 1 as "replace the list" rather than "append".
	 */
	private int mCurPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_my_task);
		mPreUtils = new RebatePreferencesUtils(this);
		initViews();
		getMyTasks();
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
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			this.finish();
			break;

		default:
			break;
		}
	}

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.my_task_head);
		mMyTaskList = (PullToRefreshListView) findViewById(R.id.my_task_content);
		mEmpty = (EmptyView) findViewById(R.id.my_task_empty);
		mMyTaskContent = mMyTaskList.getRefreshableView();
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		
		// BOTH enables both callbacks below: pull-down refreshes and pull-up loads more.
		mMyTaskList.setMode(PullToRefreshBase.Mode.BOTH);
		mMyTaskList.setOnRefreshListener(this);
		
		mLoadView = (XLoadView) findViewById(R.id.my_task_xload);
		mLoadView.addXLoadPageClickListener(this);
		
		mPullListUtils = new PullListUtils(this, mMyTaskList);
		
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (mPullListUtils.canLoad(true)) {
			mPullListUtils.loadStart();
			// Resetting the page makes setAdapter build a new adapter from the first page instead
			// of appending to the old one. Until the response arrives the old items stay listed.
			mCurPage = 1;
			getMyTasks();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// mCurPage is left as it is, because it was already advanced after the last accepted page.
		if (mPullListUtils.canLoad(false)) {
			mPullListUtils.loadStart();
			getMyTasks();
		}
	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		// The load view is switched to loading before the same page is requested again.
		mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
		getMyTasks();
	}

	private void getMyTasks(){
		HttpUtils.getMyTasks(mPreUtils.getAccessToken(), mCurPage, new RebateHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the pull state is reset either
				// way.
				mPullListUtils.loadEnd();
				mPullListUtils.refreshComplete();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<MyTaskList> res = GSONHelper.json2MyTaskList(content);
				mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
				if (res.getState() == 1) {
					setAdapter(res.getData().getList());
					// The increment comes after setAdapter, so setAdapter still sees 1 while it
					// handles a first page or a refresh.
					mCurPage++;
					int len = res.getData().getList() != null ? res.getData().getList().size() : 0;
					// Sends the size of this page (0 when the list is null) to checkLoadAll,
					// together with 10 as the size to compare against.
					mPullListUtils.checkLoadAll(len, 10);
				}else{
					ToastUtils.makeText(MyTaskActivity.this, res.getDescription(), Toast.LENGTH_SHORT).show();
					// Items already listed stay in place with the toast. The error page appears
					// only when nothing is shown.
					if(mMyTaskDatas == null || mMyTaskDatas.size() == 0){
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				if(mMyTaskDatas == null || mMyTaskDatas.size() == 0){
					mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
				}
			}
			
		});
	}
	
	//初始化或更新适配器数据
	private void setAdapter(List<TaskBean> data){
		// The empty view is shown when the response is empty and either nothing is listed or this
		// is page 1. For example, a refresh that returns 0 items hides the list even if old items
		// exist.
		if((data == null || data.size() == 0) && 
				(mMyTaskDatas == null || mMyTaskDatas.size() == 0 || mCurPage == 1)){
			mMyTaskList.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			return;
		}
		// On a first load or a refresh, the response list itself becomes mMyTaskDatas, and later
		// pages are added to that same list.
		if(mMyTaskDatas == null || mCurPage == 1){
			mMyTaskDatas = data;
			mTaskAdapter = new MyTaskAdapter(this, mMyTaskDatas);
			mMyTaskContent.setAdapter(mTaskAdapter);
			mMyTaskContent.setOnItemClickListener(this);
		}else{
			if(data != null){
				mMyTaskDatas.addAll(data);
			}
			mTaskAdapter.setData(mMyTaskDatas);
			mTaskAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 下拉刷新的头部占列表第一个位置
		Intent intent = new Intent(this, TaskInfoActivity.class);
		// The header takes position 0, so the first task arrives as position 1 and maps to index
		// 0. Its id and type are passed as the taskid and type extras.
		intent.putExtra("taskid", mMyTaskDatas.get(position - 1).id);
		intent.putExtra("type", mMyTaskDatas.get(position - 1).type);
		startActivity(intent);
	}
	
	

}
