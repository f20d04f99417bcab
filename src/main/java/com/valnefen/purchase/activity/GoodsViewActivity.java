/*
 * Shows a paged, pull-to-refresh list of goods fetched by the keyword from the "key" extra, under
 * a title from the "title" extra. initViews builds the adapter over mGoodsList and asks for page
 * 1. Pulling down resets to page 1, and pulling up asks for the next page. loadGoodsData turns
 * away overlapping requests through mIsLoading, and stops asking after a short or empty page
 * through mIsLoadAll. Each request's onFinish clears the busy flag and ends the refresh animation.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.NewMainAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.GoodsBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.view.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页二级页面
 *
 */
public class GoodsViewActivity extends BaseActivity implements View.OnClickListener ,IConstants{
	//头部视图
	private View mHeadView;


	/**
	 * Reads the same mGoodsList instance, so added items show after notifyDataSetChanged.
	 */
	private NewMainAdapter mAdapter;
	private List<GoodsBean> mGoodsList;
	private PullToRefreshListView mPullToRefreshList;
	//商品列表页面的ListView
	private ListView mListView;
	//当前加载到了第几页
	private int mCurPage = 1;
	//是否在加载中
	private boolean mIsLoading = false;
	//是否已经加载完毕, 当加载页的条目数不等于20时置为true
	private boolean mIsLoadAll = false;
	//无网络显示
	private LinearLayout mLinNoInternet;
	private LoadingView mLoadingView;
	private String mTitle = "";
	//keywords
	private String mKey = "";

	/**
	 * Only its postDelayed queue is used, to end the refresh animation a little later.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_goods_view);
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_ll:
				finish();
				break;
		}
	}


	private void initViews(){

		initTitle();
		tv_title_center.setText(getIntent().getStringExtra("title"));
		// getStringExtra gives null when the extra is missing, replacing the empty default.
		mKey = getIntent().getStringExtra("key");
		iv_title_left.setImageResource(R.drawable.left_arrow_black);
		lin_title_left.setOnClickListener(this);
		mGoodsList = new ArrayList<>();
		mAdapter = new NewMainAdapter(this,mGoodsList);
		mPullToRefreshList = (PullToRefreshListView) this.findViewById(R.id.ptrlv_new_main_list);
		mListView = mPullToRefreshList.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mLinNoInternet = (LinearLayout)findViewById(R.id.ll_nonet);
		mLinNoInternet.setOnClickListener(this);
		// BOTH turns on pull-down to refresh and pull-up to load the next page.
		mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		View headView = LayoutInflater.from(this).inflate(R.layout.headview_goodsview,null);
		mListView.addHeaderView(headView);
		mLoadingView = (LoadingView)findViewById(R.id.lv_goods_loading);
		mLoadingView.addOnLoadingErrorListener(new LoadingView.OnLoadingErrorListener() {
			@Override
			public void reLoad() {
				// Clears the error state and retries the same page, since a failure does not
				// change mCurPage.
				mLoadingView.setLoadingError(false);
				loadGoodsData();
			}
		});
		mLoadingView.setVisibility(View.VISIBLE);


		loadGoodsData();

		mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets the page and the end flag before loading; the old items are cleared only
				// when page 1 comes back with data.
				mCurPage = 1;
				mIsLoadAll = false;
				loadGoodsData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadGoodsData();
			}
		});
	}


	private int getAutoVpHeight(){
		WindowManager wm = (WindowManager) getSystemService(this.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width  * 9 / 22;
	}

	private void loadCache(){

	}


	private void setRefreshComplete(){
		// Ends the pull indicator after 150 ms. It runs even when a load is skipped, so the
		// indicator does not keep spinning.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshList.onRefreshComplete();
			}
		}, 150);
	}


	private void loadGoodsData(){
		if(mIsLoading){
			// A pull during a running load only ends its indicator; it is not queued.
			setRefreshComplete();
			return;
		}
		if(mIsLoadAll){
			setRefreshComplete();
			Toast.makeText(this, getResources().getString(R.string.new_main_toast_load_all), Toast.LENGTH_SHORT ).show();
			return;
		}
		// Set before the request so a second pull is turned away; onFinish clears it.
		mIsLoading = true;
		HttpUtils_2.getGoodsListByKeys(mKey, mCurPage, new RebateHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mIsLoading = false;
				setRefreshComplete();
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				mLoadingView.setLoadingError(true);
				// The page number is kept, so the next pull retries the same page.
			}

			@Override
			@SuppressWarnings("deprecation")
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);

				ResponseObject<List<GoodsBean>> jsdata = GSonHelper.json2Goods(content);
				// An empty or missing page marks the end and hides the loading view. The list and
				// page stay as they are.
				if(jsdata.getData() != null &&jsdata.getData().size() > 0 ){
					// Page 1 replaces the list, and later pages append to it.
					if(mCurPage ==1)mGoodsList.clear();
					for(int i =0;i < jsdata.getData().size();i++){
						mGoodsList.add(jsdata.getData().get(i));
					}
					mAdapter.notifyDataSetChanged();
					// For example, page 1 returning 20 items moves to page 2; page 2 returning 7
					// items appends them and sets mIsLoadAll, so the next pull-up shows the "all
					// loaded" toast until a pull-down resets it.
					if(jsdata.getData().size() ==20){
						mCurPage++;
					}else{
						mIsLoadAll = true;
					}
					mLoadingView.setVisibility(View.GONE);
				}else{
					mIsLoadAll = true;
					mLoadingView.setVisibility(View.GONE);
				}
			}
		});
	}
}
