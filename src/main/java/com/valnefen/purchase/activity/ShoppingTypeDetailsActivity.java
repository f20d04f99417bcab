/*
 * Lists the goods of one category, named in the intent, in a pull-to-refresh list that loads them
 * from the server page by page. getShoppingGoods requests page mCurPage; on success, setAdapter
 * either starts a new list or appends to the current one, and the page counter then advances.
 * Pulling down, or tapping the error view, resets the counter and the list so the next response
 * starts over, while pulling up fetches the following page. PullListUtils is told when a load
 * starts and ends and how many goods arrived, and its canLoad result gates both pull gestures.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.ShoppingMainGoodsAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.Goods;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.Tools;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.List;

/**
 * 分类详情界面
 */
public class ShoppingTypeDetailsActivity extends BaseActivity implements XHeadViewClickListener, XLoadClickListener, IConstants, PullToRefreshBase.OnRefreshListener2 {
	private XHeadView mHeadView;
	private XLoadView mLoadView;
	private PullToRefreshListView mShoppingTypeDetailsList;

	private RebatePreferencesUtils mPreUtils;
	/**
	 * The 1-based page to request next; it advances only after a successful response and is reset
	 * to 1 by refresh and retry.
	 */
	private int mCurPage = 1; // 当前页
	private PullListUtils mPullListUtils;
	private List<Goods> mShoppingGoodsList;
	private ShoppingMainGoodsAdapter mGoodsAdapter;
	private String mShoppingType;
	private String mShoppingTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_type_details);
		mPreUtils = new RebatePreferencesUtils(this);
		// Both extras are read before initViews so the title is ready when the header is set;
		// either is null if the caller left it out.
		mShoppingType = getIntent().getStringExtra("shopping_goods_type");
		mShoppingTitle = getIntent().getStringExtra("shopping_goods_title");
		initViews();
		getShoppingGoods();
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:// 点击返回
			finish();
			break;
		}
	}

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.shopping_type_details_head);
		mShoppingTypeDetailsList = (PullToRefreshListView) findViewById(R.id.shopping_type_details_list);
		// A 12 dp spacer row in the page background colour sits above the first item; it is added
		// before any adapter is set, which older ListView versions require for header views.
		View view = new View(this);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Tools.dip2px(this, 12.0F)));
		view.setBackgroundResource(R.color.common_activity_bg);
		mShoppingTypeDetailsList.getRefreshableView().addHeaderView(view);
		// BOTH enables the pull-down and pull-up gestures that drive onPullDownToRefresh and
		// onPullUpToRefresh.
		mShoppingTypeDetailsList.setMode(PullToRefreshBase.Mode.BOTH);
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		mHeadView.setXHeadViewTitle(mShoppingTitle);
		mShoppingTypeDetailsList.setOnRefreshListener(this);
		mLoadView = (XLoadView) findViewById(R.id.shopping_type_details_xload);
		mLoadView.addXLoadPageClickListener(this);
		mPullListUtils = new PullListUtils(this, mShoppingTypeDetailsList);
	}

	private void getShoppingGoods() {
		HttpUtils.getShoppingMainGoods(mPreUtils.getAccessToken(), mCurPage, mShoppingType, new RebateHttpResponseHandler() {// 获取商品
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Runs after both success and failure, closing the load that loadStart
						// opened and ending the refresh animation.
						mPullListUtils.loadEnd();
						mPullListUtils.refreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						mShoppingTypeDetailsList.onRefreshComplete();
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
						ResponseObject<List<Goods>> res = GSONHelper.json2GoodsList(content);
						if (res.getState() == 1) {
							setAdapter(res.getData());
							// Example: the first successful response requests page 1 and leaves
							// mCurPage at 2, so the next pull-up asks for page 2.
							mCurPage++;
							int goodsCount = 0;
							if (res.getData() != null) {
								goodsCount = res.getData().size();
							}
							// A null data list is reported to checkLoadAll as zero goods, together
							// with 20.
							mPullListUtils.checkLoadAll(goodsCount, 20);
						} else {// 服务器出错
							// The error page replaces the list only when nothing is shown yet; a
							// failed later page leaves the goods already loaded visible.
							if (mShoppingGoodsList == null || mShoppingGoodsList.size() == 0) {
								mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// 网络错误
						if (mShoppingGoodsList == null || mShoppingGoodsList.size() == 0) {
							mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					}
				});
	}

	private void setAdapter(List<Goods> data) {

		// A null list marks a fresh load, either the first one or one after a reset; the response
		// list itself becomes the backing list, so later pages are appended to it in place.
		if (mShoppingGoodsList == null) {// 首次加载
			mShoppingGoodsList = data;
			mGoodsAdapter = new ShoppingMainGoodsAdapter(this, mShoppingGoodsList);
			mShoppingTypeDetailsList.setAdapter(mGoodsAdapter);
		} else {
			if (data != null) {
				mShoppingGoodsList.addAll(data);
			}
			mGoodsAdapter.setData(mShoppingGoodsList);
			mGoodsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (mPullListUtils.canLoad(true)) {
			mPullListUtils.loadStart();
			mCurPage = 1;
			// Nulling the list makes the next success take the first-load branch in setAdapter and
			// build a new adapter, so the list is replaced rather than appended to.
			mShoppingGoodsList = null;// 清除原来的数据
			getShoppingGoods();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (mPullListUtils.canLoad(false)) {
			mPullListUtils.loadStart();
			getShoppingGoods();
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
	public void onErrorPageClick(XLoadView view) {// 重新加载
		// Unlike the pull handlers, retry does not consult canLoad or call loadStart before
		// requesting page 1.
		mCurPage = 1;
		mShoppingGoodsList = null;// 清除原来的数据
		getShoppingGoods();
	}
}
