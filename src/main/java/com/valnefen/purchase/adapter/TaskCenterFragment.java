/*
 * Shows one page of a paged task list inside a pull-to-refresh list, fetching pages from the
 * server by key and page number. Pull down resets to page 1 and reloads, and pull up asks for the
 * next page. The network callback posts the parsed list to mHandler, which replaces or appends to
 * mTaskDatas and advances mCurPage. Clicking a task records its id, type, tab position and list
 * index in GlobalVar.taskCountUpdate before opening TaskInfoActivity. onResume later reads that
 * record back to patch the item's count and statuses, and re-renders rows if the login state
 * changed meanwhile.
 */
package com.valnefen.purchase.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.TaskBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterFragment extends Fragment implements IConstants, XLoadClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
									AdapterView.OnItemClickListener {
	private RebatePreferencesUtils mPf;
	private XLoadView mLoadingView;
	private PullToRefreshListView mPullListView;
	private TaskCenterAdapter mAdapter;
	private int mPosition;
	/**
	 * Next page to request, starting at 1. It advances only when a page's data is applied in
	 * mHandler.
	 */
	private int mCurPage = 1;
	private List<TaskBean> mTaskDatas = new ArrayList<TaskBean>();
	private String mKey;
	/**
	 * True from the start of a request until onFinish. Only the error-page retry reads it, to
	 * avoid starting a second request.
	 */
	private boolean mIsLoading = false;
	private boolean mLoadAll = false;
	private int mCurSelPage = 0;
	private PullListUtils mPullListUtils;
	//最后一次的加载登陆状态，0表示未登录，1表示已登录，刚进入时标记为-1，用来标示状态还未设置
	private int mLastLoginStatus = -1;
	
	/**
	 * Key and position go both into the fields and into the arguments Bundle, so onCreate can
	 * restore them when the system recreates the fragment through its default constructor.
	 */
	public static TaskCenterFragment newInstance(String key, int position) {
		TaskCenterFragment fragment = new TaskCenterFragment();
		fragment.mKey = key;
		fragment.mPosition = position;
		Bundle args = new Bundle();
		args.putString("key", key);
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mKey = args.getString("key");
			mPosition = args.getInt("position");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_task_center, null);
		mPf = new RebatePreferencesUtils(getActivity());
		mPullListView = (PullToRefreshListView) v.findViewById(R.id.fragment_task_center_list);
		mLoadingView = (XLoadView) v.findViewById(R.id.fragment_task_center_xload);
		mAdapter = new TaskCenterAdapter(getActivity(), mKey);
		mPullListView.setAdapter(mAdapter);
		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView.getRefreshableView().setDivider(null);
		mPullListView.getRefreshableView().setDividerHeight(0);
		mPullListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		mPullListView.setOnRefreshListener(this);
		mPullListView.getRefreshableView().setOnItemClickListener(this);
		mLoadingView.addXLoadPageClickListener(this);
		mPullListUtils = new PullListUtils(getActivity(), mPullListView);
		//由于不知道当前的登陆状态，需要先做个记录
		if (mLastLoginStatus == -1) {
			if (mPf.isLogin()) {
				mLastLoginStatus = 1;
			} else {
				mLastLoginStatus = 0;
			}
		}
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The record must target this tab and hold an index inside the current list, since it was
		// written by onItemClick on whichever tab was clicked.
		if (GlobalVar.taskCountUpdate.position == mPosition
				&& GlobalVar.taskCountUpdate.list < mTaskDatas.size()) {
			TaskBean bean = mTaskDatas.get(GlobalVar.taskCountUpdate.list);
			// The item at that index must still be the same task, by id and type, because a
			// refresh may have reordered the list. For example, after a click on the fourth row of
			// tab 2 (position 2, list 3), the values are patched only if row 3 of this tab still
			// holds that task.
			if (Integer.parseInt(bean.id) == GlobalVar.taskCountUpdate.id
					&& bean.type == GlobalVar.taskCountUpdate.type) {
				// A count of -1 means no pending update came back from the detail screen.
				if (GlobalVar.taskCountUpdate.count != -1) {
					bean.makenum = GlobalVar.taskCountUpdate.count;
					bean.status = "" + GlobalVar.taskCountUpdate.status;
					bean.userstatus = GlobalVar.taskCountUpdate.userStatus;
					mAdapter.notifyDataSetChanged();
					mPullListView.invalidate();
					Log.e("test", "(makenum:" + bean.makenum + ")\r\n" + "(status:" + bean.status + ")\r\n" + "(user:" + bean.userstatus + ")");
				}
			}
			// Resetting to -1 applies each update only once, so later resumes leave the item
			// alone. Only the page the update targets resets it: the other pages resume too.
			GlobalVar.taskCountUpdate.count = -1;
		}
		//如果之前是未登录状态，刷新时已处于登陆状态，那么就需要刷新任务状态
		if (mPf.isLogin() && mLastLoginStatus == 0) {
			mAdapter.notifyDataSetChanged();
			mLastLoginStatus = 1;
		} else if (!mPf.isLogin() && mLastLoginStatus == 1) {
			//如果之前登陆了，而现在未登陆，也需要更新状态
			mAdapter.notifyDataSetChanged();
			mLastLoginStatus = 0;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	public void setCurrentItem(int page) {
		this.mCurSelPage = page;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// On first view creation, page 1 is requested. If the view is rebuilt while this instance
		// still holds its data, the existing list is rebound instead of being fetched again.
		if (mTaskDatas.size() == 0) {
			updateTaskList();
			// XLOAD_LOADING is set while a request runs, XLOAD_LOADNORMAL once data arrives and
			// XLOAD_LOADERROR on error.
			mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADING);
		} else {
			mAdapter.setData(mTaskDatas);
			mAdapter.notifyDataSetChanged();
			mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void updateTaskList() {
		mIsLoading = true;
		HttpUtils.getTaskList(mPf.getAccessToken(), mKey, mCurPage, new RebateHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				mIsLoading = false;
				// onFinish runs after success and after failure alike, so the pull indicators and
				// the loading flag are always reset here.
				mPullListUtils.loadEnd();
				mPullListUtils.refreshComplete();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The loading view switches to normal before the body is parsed. A failed state
				// sets the error view again only when there is nothing to show.
				mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
				ResponseObject<List<TaskBean>> obj = GSONHelper.json2TaskListBean(content);
				// State 1 marks a successful response; with null data the list is left unchanged.
				if (obj.getState() == 1) {
					if (obj.getData() != null) {
						// The list goes through mHandler, so the data list and adapter change on
						// the looper of the thread that constructed this fragment.
						Message msg = new Message();
						// LIST_REFRESH: first page replaces the list, LIST_LOADMORE: later pages are appended
						if (mCurPage == 1) {
							msg.what = LIST_REFRESH;
						} else {
							msg.what = LIST_LOADMORE;
						}
						msg.obj = obj.getData();
						mHandler.sendMessage(msg);
						int loadedSize = obj.getData() == null? 0 : obj.getData()
								.size();
						mPullListUtils.checkLoadAll(loadedSize, 10);
					}
				} else {
					if (mTaskDatas.size() == 0) {
						mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
					}
				}
			}
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
			}
			
		});
	}
	
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LIST_REFRESH:
				mTaskDatas.clear();
				mTaskDatas.addAll((List<TaskBean>) msg.obj);
				mAdapter.setData(mTaskDatas);
				mAdapter.notifyDataSetChanged();
				mCurPage++;
				break;
			case LIST_LOADMORE:
				mTaskDatas.addAll((List<TaskBean>) msg.obj);
				mAdapter.setData(mTaskDatas);
				mAdapter.notifyDataSetChanged();
				mCurPage++;
				break;
			}
		};
	};
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mPullListUtils.canLoad(true)) { //是可以加载的
			mPullListUtils.loadStart();
			// Resetting to page 1 makes the response arrive as LIST_REFRESH, which replaces the
			// list instead of appending.
			mCurPage = 1;
			updateTaskList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mPullListUtils.canLoad(false)) { // 是可以加载的
			mPullListUtils.loadStart();
			// mCurPage is left as is, so this requests the page after the last one applied.
			updateTaskList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The refreshable ListView counts its pull header as position 0, so the adapter index is
		// one less than the clicked position.
		TaskBean task = (TaskBean) mAdapter.getItem(position - 1);
		if (task != null) {
			GlobalVar.taskCountUpdate.id = Integer.parseInt(task.id);
			GlobalVar.taskCountUpdate.type = task.type;
			GlobalVar.taskCountUpdate.position = mPosition;
			// The index stored here is what onResume uses to find and patch the same row on
			// return.
			GlobalVar.taskCountUpdate.list = position - 1;
			Intent intent = new Intent(getActivity(), TaskInfoActivity.class);
			intent.putExtra("type", task.type);
			intent.putExtra("taskid", task.id);
			startActivity(intent);
		}
	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		// Retry happens only with a connection. The loading view shows at once, but a new request
		// starts only if none is already running.
		if (InternetUtils.isInternetConnected(getActivity())) {
			mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADING);
			if (!mIsLoading) {
				updateTaskList();
			}
		}
	}
}
