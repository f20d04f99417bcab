/*
 * Shows a grid of shopping categories. The grid is filled first from a cached JSON response stored
 * under "shopping_sort", then from a network request. Both paths parse with GSonHelper into the
 * shared mSortList that the adapter was built around, so they replace its contents in place and
 * notify the adapter rather than create a new list. A successful, non-empty response overwrites
 * the cache. A failed request switches the loading view to its error state, whose retry calls the
 * same loader again.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.ShoppingSortAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.ShoppingSortBean;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.view.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class ShoppingSortActivity extends BaseActivity implements View.OnClickListener {

	private GridView mGridView;
	private ShoppingSortAdapter mAdapter;
	private LoadingView mLoadingView;
	private List<ShoppingSortBean> mSortList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_sort);
		// The list has to exist before the adapter is built, and before initViews attaches that
		// adapter to the grid, because both loaders fill this same list.
		mSortList = new ArrayList<ShoppingSortBean>();
		mAdapter = new ShoppingSortAdapter(this, mSortList);
		initViews();//布局对象绑定
		// The cache is loaded first so stored categories appear at once; the network result then
		// replaces them if it has data.
		loadCache();//加载缓存
		loadGoodsSort();//加载数据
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll://返回
				finish();
				break;
	
			default:
				break;
		}
	}

	/**
	 * 绑定布局对象
	 */
	private void initViews() {
		initTitle(); //初始化头
		iv_title_left.setImageResource(R.drawable.left_arrow_black);
		lin_title_left.setOnClickListener(this);
		lin_title_right.setClickable(false);
		tv_title_center.setText(getResources().getString(R.string.shopping_sort_title));
		
		mGridView = (GridView)findViewById(R.id.gv_shopping_sort);
		mGridView.setAdapter(mAdapter);
		
		mLoadingView = (LoadingView)findViewById(R.id.lv_sort_loading);
		mLoadingView.addOnLoadingErrorListener(new LoadingView.OnLoadingErrorListener() {			
			@Override
			public void reLoad() {
				// Retry clears the error state before requesting again.
				mLoadingView.setLoadingError(false);			
				loadGoodsSort();
			}
		});
	}
	
	/**
	 * 首次进入时加载缓存
	 */
	private void loadCache(){
		String cache = pf.readData("shopping_sort");
		// With no cache, the loading view stays visible until the network call returns. With a
		// cache present, it is hidden even if the cached data parses to an empty list.
		if(cache != null && cache.length() > 0){
			ResponseObject<List<ShoppingSortBean>> jsdata = GSonHelper.json2ShoppingSort(cache);
			if(jsdata.getData() != null && jsdata.getData().size() > 0){
				mSortList.clear();
				for(int i = 0; i<jsdata.getData().size(); i++){
					mSortList.add(jsdata.getData().get(i));
				}
				mAdapter.notifyDataSetChanged();
			}
			mLoadingView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载分类表
	 */
	private void loadGoodsSort() {
		HttpUtils_2.getGoodsSort(new RebateHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			@Deprecated
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ResponseObject<List<ShoppingSortBean>> jsdata = GSonHelper.json2ShoppingSort(content);
				// An empty or missing data list leaves both the cache and the current grid
				// untouched, but still hides the loading view. Only a non-empty response is
				// written, so an empty response never overwrites a good cache.
				if(jsdata.getData() != null && jsdata.getData().size() > 0){
					pf.writeData("shopping_sort", content);
					mSortList.clear();
					for(int i = 0; i<jsdata.getData().size(); i++){
						mSortList.add(jsdata.getData().get(i));
					}
					mAdapter.notifyDataSetChanged();
				}
				mLoadingView.setVisibility(View.GONE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			@Deprecated
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failure leaves mSortList as it is, so categories loaded from the cache stay in
				// the adapter.
				mLoadingView.setLoadingError(true);
			}
		});
	}
	
}
