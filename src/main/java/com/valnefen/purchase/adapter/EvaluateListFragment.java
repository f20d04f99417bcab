/*
 * Shows the comments of one task as a pull-to-refresh list, loading them ten at a time from the
 * server. onCreateView builds the views and an EvaluateListAdapter that ends up sharing this
 * fragment's list. onViewCreated starts the first request, or reuses rows already loaded. getData
 * sends the current page, and a successful reply is posted to mHandler, which replaces the list
 * for page 1 or appends for later pages and then advances mCurPage. Pulling down resets to page 1,
 * pulling up asks for the next page, and tapping the error view retries.
 */
package com.valnefen.purchase.adapter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: EvaluateListFragment 
 * 试用评价
 *
 */
public class EvaluateListFragment extends Fragment implements IConstants, PullToRefreshBase.OnRefreshListener2<ListView>, XLoadClickListener {

    /** 当前页码 */
    private int mCurPage = 1;
    
	/** 位置 */
	private int mPosition;

	/** 是否加载中 */
	private boolean mIsLoading = false;

	/** 是否加载完全 */
	private boolean mIsLoadAll = false;
	
	/** 下拉刷新列表 */
	private PullToRefreshListView mPullListView;
	
	/** 点赞列表 */
	private List<PraiseDataBean> mList = new ArrayList<PraiseDataBean>();

	/** 评论adapter */
	private EvaluateListAdapter mAdapter;

	/** 加载失败显示视图 */
	private XLoadView mLoadingView;
	
	/** list 工具类 */
	private PullListUtils mPullListUtils;
	
	/**
	 * Task id and type as strings; both go unchanged into the request and into the adapter.
	 */
	private String mTaskId;
	private String mTaskType;
	
	private RebatePreferencesUtils mPf;

	/**
	 * Arguments are kept in a Bundle and read back into fields in onCreate. mPosition is sent with
	 * every request in getData.
	 */
	public static EvaluateListFragment newInstance(int position, String taskId, String taskType) {
		// The fields are also set directly, so the values are present even before onCreate runs.
		EvaluateListFragment f = new EvaluateListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		args.putString("taskId", taskId);
		args.putString("taskType", taskType);
		f.setArguments(args);
		f.mPosition = position;
		f.mTaskType = taskType;
		f.mTaskId = taskId;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mPosition = args.getInt("position");
			mTaskId = args.getString("taskId");
			mTaskType = args.getString("taskType");
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mPf is created here, so getData, which reads the login state, must not run before this
		// method.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_evaluate_list, null);
		mPf = new RebatePreferencesUtils(getActivity());
		mPullListView = (PullToRefreshListView) v.findViewById(R.id.fragment_evaluate_list);
		mLoadingView = (XLoadView) v.findViewById(R.id.fragment_evaluate_xload);

		// BOTH enables pulling down to refresh and pulling up to load the next page.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullListView.getRefreshableView().setDivider(null);
		mPullListView.getRefreshableView().setDividerHeight(0);
		mPullListView.getRefreshableView().setVerticalScrollBarEnabled(false);
		mPullListView.setOnRefreshListener(this);
		
		mAdapter = new EvaluateListAdapter(getActivity(), mTaskId, mTaskType);
		mPullListView.setAdapter(mAdapter);

		// 加载中
		mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADING);
		mLoadingView.addXLoadPageClickListener(this);
		
		mPullListUtils = new PullListUtils(getActivity(), mPullListView);
		
		return v;
	}
	
	
	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A view recreated for a fragment that kept its rows skips the request and rebinds the
		// cached list.
		if (mList.size() == 0) {
			getData();
			mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADING);
		}
		else {
			mAdapter.addData(mList);
			mAdapter.notifyDataSetChanged();
			mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
		}
	}

	
	/**
	 * 网络获取
	 */
	private void getData() {
	    
		String accessToken = "";
		if (mPf.isLogin()) {
		    accessToken = mPf.getAccessToken();
		}
		mIsLoading = true;
		HttpUtils.getImageList(accessToken, mTaskId, mTaskType, mCurPage, mPosition, new RebateHttpResponseHandler() {
			
			@Override
			public void onFinish() {
				super.onFinish();
				mIsLoading = false;
				mPullListUtils.loadEnd();
				mPullListUtils.refreshComplete();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<List<PraiseDataBean>> response = GSONHelper.json2PraiseDataBean(content);
				mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
				// State 1 means success and -1 a failed reply; any other state leaves the loading
				// view normal and the list unchanged.
				if (response.getState() == 1) {

				    // A page of any size other than 10 is taken as the last one; for example 4
				    // items or none mark everything as loaded.
				    if (response.getData() == null || response.getData().size() != 10) {
				        mIsLoadAll = true;
				    }
				    
				    Message msg = new Message();
				    // mCurPage is read here, before the handler advances it, so page 1 becomes a
				    // refresh and any later page an append.
				    if (mCurPage == 1) {
				    	msg.what = LIST_REFRESH;
				    }
				    else {
				    	msg.what = LIST_LOADMORE;
				    }
					// A null data field is replaced by an empty list, so the handler's cast and
					// addAll always receive a list.
					msg.obj = response.getData() != null ? response.getData() : new ArrayList<PraiseDataBean>();
					mHandler.sendMessage(msg);

					int len = 0;
					if (response.getData() != null) {
						len = response.getData().size();
					}
					mPullListUtils.checkLoadAll(len, 10); 
				} 
				else if (response.getState() == -1) {
					// The error view appears only when no rows are shown; with rows present the
					// list stays as it is.
					if (mList.size() == 0) {
					    mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// A transport failure shows the error view even when rows are already listed.
				mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
			}
			
		});
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mPullListUtils.canLoad(true)) {
			mPullListUtils.loadStart();
			// The page is reset before the request so that the reply is handled as a refresh.
			mCurPage = 1;
			getData();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (mPullListUtils.canLoad(false)) {
			mPullListUtils.loadStart();
			getData();
		}
	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		// Retries only when online and no request is in flight, using the current mCurPage.
		if (InternetUtils.isInternetConnected(getActivity()) && !mIsLoading) {
			getData();
		}
	}
	
	
	/**
	 * The handler is bound to the thread that constructs the fragment; the list and adapter change
	 * only when it handles a message.
	 */
	private Handler mHandler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);

	        switch (msg.what) {
	            case LIST_REFRESH:
	                mList.clear();
	                // The adapter holds this same list, so clearing it empties the adapter's data
	                // too until it is refilled. Example: after two pages mCurPage is 3; pulling
	                // down sets it to 1, and the refresh reply leaves it at 2.
	                mList.addAll((List<PraiseDataBean>)msg.obj);
	                mAdapter.addData(mList);
	                mAdapter.notifyDataSetChanged();
	                mCurPage++;
	                break;

	            case LIST_LOADMORE:
	                mList.addAll((List<PraiseDataBean>)msg.obj);
	                mAdapter.addData(mList);
	                mAdapter.notifyDataSetChanged();
	                mCurPage++;
	                break;
	        }
	    }
	};
}
