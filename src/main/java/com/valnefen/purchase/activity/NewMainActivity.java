/*
 * Builds the home screen: a pull-to-refresh goods list whose header holds an auto-scrolling banner
 * carousel with page dots and a grid of category shortcuts, plus a title bar with a popup menu and
 * a search entry. onCreate calls initViews, which first fills the goods and banner lists from
 * cached JSON strings and then requests banners and the first goods page from the server. Goods
 * paging is driven by mCurPage, mIsLoading and mIsLoadAll, which the pull callbacks and the
 * request handlers share. A successful first page replaces the list, rewrites the cache and
 * refetches banners. Shortcut clicks go through onClick, which sends users who are not logged in
 * to LoginActivity for sign-in, the rebate page and search, and a broadcast scrolls the list to
 * the top on a tab double-click.
 */
package com.valnefen.purchase.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.MainAutoViewPagerAdapter;
import com.valnefen.purchase.adapter.NewMainAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.Banner;
import com.valnefen.purchase.bean.CommonPopupWindowEntity;
import com.valnefen.purchase.bean.GoodsBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.view.AutoScrollViewPager;
import com.valnefen.purchase.view.CommonPopupWindow;
import com.valnefen.purchase.view.HeadView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewMainActivity extends BaseActivity implements View.OnClickListener,
		IConstants {

	private HeadView mMainHead;

	private RelativeLayout mRelSign, mRelTaoRebate, mRelNineShop, mRelFood,
			mRelLadies, mRelMenswear, mRelBeauty, mRelSort, mRelBaby;

	private PullToRefreshListView mPullToRefreshList;
	private ListView mListView;
	/**
	 * Header inflated in initViews and added to the list; the banner pager, the dots row and every
	 * shortcut view are looked up inside it, not in the activity layout.
	 */
	private View mHeadView;
	private AutoScrollViewPager mAutoScrillView;

	private LinearLayout mLinBannerPoints;

	/**
	 * Goods shown by mAdapter; the list is only changed in place (cleared on a fresh first page,
	 * appended otherwise), and each change is followed by notifyDataSetChanged.
	 */
	private List<GoodsBean> mGoodsList;
	private NewMainAdapter mAdapter;
	private MainAutoViewPagerAdapter mAutoScrillAdapter;

	/**
	 * Next page to request, starting at 1; it advances only after a full page and is reset to 1 by
	 * pull-down.
	 */
	private int mCurPage = 1;
	/**
	 * Set while a goods request is in flight and cleared in its onFinish, so overlapping pulls do
	 * not start a second request.
	 */
	private boolean mIsLoading = false;
	/**
	 * Set once a page comes back short or empty; while it is set, pull-up only shows a toast, and
	 * only pull-down clears it.
	 */
	private boolean mIsLoadAll = false;

	private LinearLayout mLinNoInternet;

	/**
	 * Banners backing the carousel adapter; replaced wholesale only when a non-empty banner
	 * response or cache is parsed, so a failed or empty fetch keeps the current banners.
	 */
	private List<Banner> mBannerList;

	// 各栏目索引
	private final int INDEX_NINE_SHOP = 0, INDEX_FINE_FOOD = 1,
			INDEX_LADIES = 2, INDEX_MENSWEAR = 3, INDEX_BEAUTY = 4,
			INDEX_BABY = 5;

	private CommonPopupWindow mTitleLeftDialog;

	/**
	 * Same ll_nonet view as mLinNoInternet, shown as a retry panel when goods loading fails and no
	 * cache exists.
	 */
	private LinearLayout linNoThing;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// netManager is assigned ahead of super.onCreate; onSignClick and HttpResListener rely on
		// it.
		netManager = new NetManager(this);
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_new_main);

		initViews();
		initTitleLeftDialog();

		// Registered here and unregistered in onDestroy, so the receiver is active for the
		// activity's lifetime.
		registerReceiver(mTabDoubleClickReceiver, new IntentFilter(
				"com.message.broadcast"));
		tabPager=true;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mTabDoubleClickReceiver);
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
		case R.id.rel_newmain_sign:
			onSignClick();
			break;

		case R.id.rel_newmain_tao_rebate:
			onTaoReateClick();
			break;

		case R.id.rel_newmain_nine_shop:
			onGoodsPageClick(INDEX_NINE_SHOP);
			break;

		case R.id.rel_newmain_fine_food:
			onGoodsPageClick(INDEX_FINE_FOOD);
			break;

		case R.id.rel_newmain_menswear:
			onGoodsPageClick(INDEX_MENSWEAR);
			break;

		case R.id.rel_newmain_ladies:
			onGoodsPageClick(INDEX_LADIES);
			break;

		case R.id.rel_newmain_beauty:
			onGoodsPageClick(INDEX_BEAUTY);
			break;

		case R.id.rel_newmain_baby:
			onGoodsPageClick(INDEX_BABY);
			break;

		case R.id.rel_newmain_sort:
			onSortPageClick();
			break;

		case R.id.head_left_layout:
			mTitleLeftDialog.show();
			break;

		case R.id.head_right_layout:
			// Search needs a login: without one, TaobaoFindActivity1 is recorded with
			// MyApplication.setAct before LoginActivity starts; with one, TaobaoFindActivity1
			// opens directly.
			if (!pf.isLogin()) {
				Intent iLogin = new Intent(this, LoginActivity.class);
				MyApplication.setAct(TaobaoFindActivity1.class);
				startActivity(iLogin);
			} else {
				Intent iTaoFind = new Intent(this, TaobaoFindActivity1.class);
				startActivity(iTaoFind);
			}
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void initViews() {
		mMainHead = (HeadView) findViewById(R.id.main_head);
		mMainHead.setTitleText(getResources().getString(
				R.string.new_main_title));
		mMainHead.setRightImage(R.drawable.main_search);

		mGoodsList = new ArrayList<GoodsBean>();
		mAdapter = new NewMainAdapter(this, mGoodsList);

		mPullToRefreshList = (PullToRefreshListView) findViewById(R.id.ptrlv_new_main_list);
		mListView = mPullToRefreshList.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mLinNoInternet = (LinearLayout) findViewById(R.id.ll_nonet);
		// onClick has no branch for ll_nonet, so clicks here do nothing until the failure handler
		// in loadGoodsData installs its retry listener on this same view.
		mLinNoInternet.setOnClickListener(this);
		// BOTH enables the pull-down (restart at page 1) and pull-up (next page) callbacks set at
		// the end of initViews.
		mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

		// 自动滚动的viewpager
		mHeadView = LayoutInflater.from(this).inflate(
				R.layout.headview_newmain, null);
		mAutoScrillView = (AutoScrollViewPager) mHeadView
				.findViewById(R.id.autovp_headview);
		// 设置自动滚动时间

		mAutoScrillView.setInterval(3000);
		// 设置图片等比缩放
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.height = getAutoVpHeight(); // 宽高比 22:9
		mAutoScrillView.setLayoutParams(params);

		mBannerList = new ArrayList<Banner>();
		mAutoScrillAdapter = new MainAutoViewPagerAdapter(this, this,
				mBannerList);
		// With infinite looping on, onPageSelected maps pager positions back to banners by taking
		// the position modulo the banner count.
		mAutoScrillAdapter.setInfiniteLoop(true);
		mAutoScrillView.setAdapter(mAutoScrillAdapter);
		mAutoScrillView.startAutoScroll();

		mListView.addHeaderView(mHeadView);

		mRelSign = (RelativeLayout) mHeadView.findViewById(R.id.rel_newmain_sign);
		mRelTaoRebate = (RelativeLayout) mHeadView
				.findViewById(R.id.rel_newmain_tao_rebate);
		mRelNineShop = (RelativeLayout) mHeadView
				.findViewById(R.id.rel_newmain_nine_shop);
		mRelFood = (RelativeLayout) mHeadView.findViewById(R.id.rel_newmain_fine_food);
		mRelLadies = (RelativeLayout) mHeadView.findViewById(R.id.rel_newmain_ladies);
		mRelMenswear = (RelativeLayout) mHeadView
				.findViewById(R.id.rel_newmain_menswear);
		mRelBeauty = (RelativeLayout) mHeadView.findViewById(R.id.rel_newmain_beauty);
		mRelSort = (RelativeLayout) mHeadView.findViewById(R.id.rel_newmain_sort);
		mRelBaby = (RelativeLayout) mHeadView.findViewById(R.id.rel_newmain_baby);

		mRelSign.setOnClickListener(this);
		mRelTaoRebate.setOnClickListener(this);
		mRelNineShop.setOnClickListener(this);
		mRelFood.setOnClickListener(this);
		mRelLadies.setOnClickListener(this);
		mRelMenswear.setOnClickListener(this);
		mRelBeauty.setOnClickListener(this);
		mRelSort.setOnClickListener(this);
		mRelBaby.setOnClickListener(this);

		mMainHead.setOnHeadViewClickListener(this);
		linNoThing = (LinearLayout) findViewById(R.id.ll_nonet);
		// Order matters: cached goods and banners appear first, then the network requests replace
		// them; a successful first goods page clears the cached items before appending.
		loadCache();
		loadBannerData();
		loadGoodsData();

		mPullToRefreshList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down starts over with page 1 and the load-all flag cleared, so a
						// successful response replaces the whole list.
						mCurPage = 1;
						mIsLoadAll = false;
						loadGoodsData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up requests mCurPage, which already points past the last full page
						// loaded.
						loadGoodsData();
					}
				});
	}

	/**
	 * 初始化小圆点
	 */
	private void initPoints() {

		// Rebuilt on every banner update from cache or network, so the existing dots are removed
		// first.
		mLinBannerPoints = (LinearLayout) mHeadView
				.findViewById(R.id.linear_points);
		// 获得图片数量
		int count = mBannerList.size();

		mLinBannerPoints.removeAllViews();

		// 每个圆点之间的间距
		float dips = 0.1f;
		// Dot spacing shrinks as the banner count grows: 1 to 4 banners get 2.5 dp on each side, 5
		// to 9 get 1 dp, 10 or more get 0.5 dp, and with 0 the loop adds no dots. For example 6
		// banners give 6 dots of 6 dp with 1 dp margins, 48 dp across.
		if (count > 0 && count < 5) {
			dips = 2.5f;
		} else if (count >= 5 && count < 10) {
			dips = 1.0f;
		} else if (count >= 10) {
			dips = 0.5f;
		}

		for (int i = 0; i < count; i++) {
			// 创建点对象
			ImageView point = new ImageView(this);
			// 设置宽高
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					GlobalFunc.dip2px(this, 6), GlobalFunc.dip2px(this, 6));
			params.leftMargin = GlobalFunc.dip2px(this, dips);
			params.rightMargin = GlobalFunc.dip2px(this, dips);
			params.bottomMargin = GlobalFunc.dip2px(this, 3);
			// 添加到viewgroup
			point.setLayoutParams(params);
			point.setBackgroundResource(R.drawable.ad_point_bg);
			// Only the first dot starts enabled; onPageSelected moves the enabled flag as pages
			// change.
			if (i == 0) {
				point.setEnabled(true);
			} else {
				point.setEnabled(false);
			}
			mLinBannerPoints.addView(point);
		}

		// 设置滑动监听
		mAutoScrillView
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The size check avoids a modulo by zero when there are no banners. The
						// dot index is position modulo size, so with 3 banners position 7 enables
						// dot 1; dots are rebuilt from the same list, so child j exists for each
						// j. Auto scroll is stopped around the update and started again after.
						if (mBannerList.size() > 0) {
							int i = position % mBannerList.size();
							// 滚动停止
							mAutoScrillView.stopAutoScroll();
							for (int j = 0; j < mBannerList.size(); j++) {
								if (j == i) {
									mLinBannerPoints.getChildAt(j).setEnabled(
											true);
								} else {
									mLinBannerPoints.getChildAt(j).setEnabled(
											false);
								}
							}
							// 开始滚动
							mAutoScrillView.startAutoScroll();
						}
					}

					@Override
					public void onPageScrolled(int position,
							float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
	}

	/** 自适应的轮播图viewpager高度 */
	private int getAutoVpHeight() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Integer arithmetic rounds down: a 1080-pixel-wide screen gives 1080 × 9 / 22 = 441
		// pixels of banner height.
		return width * 9 / 22;
	}

	private void initTitleLeftDialog() {
		// Three menu entries: the order and invite entries are marked as needing login, while the
		// help entry is not and instead carries intent_data and intent_title extras pointing at a
		// bundled asset page.
		List<CommonPopupWindowEntity> list = new ArrayList<CommonPopupWindowEntity>();
		CommonPopupWindowEntity item = new CommonPopupWindowEntity();
		item.setItemAction("com.valnefen.purchase.MyOrder1");
		item.setItemDrawableId(R.drawable.selector_main_porder);
		item.setItemText(getResources().getString(R.string.new_main_menu_order));
		item.setNeedLogin(true);
		list.add(item);

		CommonPopupWindowEntity item1 = new CommonPopupWindowEntity();
		item1.setItemAction("com.valnefen.purchase.Invation");
		item1.setItemDrawableId(R.drawable.selector_main_pinvite);
		item1.setItemText(getResources().getString(
				R.string.new_main_menu_invation));
		item1.setNeedLogin(true);
		list.add(item1);

		CommonPopupWindowEntity item2 = new CommonPopupWindowEntity();
		item2.setItemAction("com.valnefen.purchase.WebView");
		item2.setItemDrawableId(R.drawable.selector_main_phelp);
		item2.setItemText(getResources().getString(R.string.new_main_menu_help));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("intent_data", "file:///android_asset/help.html");
		params.put("intent_title", "帮助中心");
		item2.setItemParams(params);

		list.add(item2);

		mTitleLeftDialog = new CommonPopupWindow(this, R.style.loading_dialog,
				list, 1, 0, 50);
		mTitleLeftDialog.setTrangleAnchor(1);
	}

	/**
	 * 读取缓存
	 */
	private void loadCache() {
		// Both caches hold raw response bodies written by the goods first-page and banner success
		// handlers, and are parsed here with the same GSonHelper methods.
		String goodsCache = pf.readData("new_main_goods_cache");
		String bannerCache = pf.readData("new_main_banner_cache");
		if (goodsCache.length() > 0) {
			ResponseObject<List<GoodsBean>> jsdata = GSonHelper
					.json2Goods(goodsCache);
			if (jsdata.getData() != null && jsdata.getData().size() > 0) {
				for (int i = 0; i < jsdata.getData().size(); i++) {
					// Appended without clearing, since at this point mGoodsList is the empty list
					// just created in initViews.
					mGoodsList.add(jsdata.getData().get(i));
				}
				mAdapter.notifyDataSetChanged();
			}
		}

		if (bannerCache.length() > 0) {
			ResponseObject<List<Banner>> jsdata = GSonHelper
					.json2Banner(bannerCache);
			if (jsdata.getData() != null && jsdata.getData().size() > 0) {
				mBannerList.clear();
				for (int i = 0; i < jsdata.getData().size(); i++) {
					mBannerList.add(jsdata.getData().get(i));
				}
				initPoints();
				mAutoScrillAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 刷新完成消息
	 */
	private void setRefreshComplete() {
		// Posting through mHandler defers onRefreshComplete by 150, so it runs after the current
		// callback has returned, including when loadGoodsData returns early from inside a refresh
		// listener.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshList.onRefreshComplete();
			}
		}, 150);
	}

	/**
	 * 加载商品信息
	 */
	private void loadGoodsData() {
		// Early return while a request is in flight; the refresh is still completed so each pull
		// that reaches here ends its refresh state.
		if (mIsLoading) {
			setRefreshComplete();
			return;
		} else {
			// After the last page no request is sent; the refresh is completed and the all-loaded
			// toast is shown.
			if (mIsLoadAll) {
				setRefreshComplete();
				Toast.makeText(this,
						getResources().getString(R.string.new_main_toast_load_all),
						Toast.LENGTH_SHORT).show();

			} else {
				mIsLoading = true;
				HttpUtils_2.getGoodsList(mCurPage, new RebateHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						// Any success hides the retry panel, even if the body holds no goods.
						linNoThing.setVisibility(View.GONE);
						ResponseObject<List<GoodsBean>> jsdata = GSonHelper
								.json2Goods(content);
						if (jsdata.getData() != null && jsdata.getData().size() > 0) {
							// Only a non-empty first page replaces the list, rewrites the goods
							// cache and refetches banners, so pull-down also refreshes the
							// carousel; an empty first page leaves the old items in place.
							if (mCurPage == 1) {
								loadBannerData();
								mGoodsList.clear();
								pf.writeData("new_main_goods_cache", content);
							}

							for (int i = 0; i < jsdata.getData().size(); i++) {
								mGoodsList.add(jsdata.getData().get(i));
							}
							mAdapter.notifyDataSetChanged();
							// The server pages by 20, so only a full page of 20 advances mCurPage.
							// A shorter page marks everything loaded, and further pull-ups only
							// toast until a pull-down resets the flags. For example, 20 items move
							// to page 2, while 13 items stop paging. An empty or unparsable
							// response marks everything loaded too and keeps the page.
							if (jsdata.getData().size() == 20) {
								mCurPage++;
							} else {
								mIsLoadAll = true;
							}
						} else {
							mIsLoadAll = true;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Clearing mIsLoading here lets the next pull start a request.
						mIsLoading = false;
						setRefreshComplete();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						// The retry panel appears only when there is no cached goods JSON;
						// otherwise the cached items stay visible. Its click retries with the same
						// mCurPage.
						String goodsCache = pf.readData("new_main_goods_cache");

						if (goodsCache == null || goodsCache.length() == 0) {
							linNoThing.setVisibility(View.VISIBLE);
							linNoThing.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									loadGoodsData();
								}
							});
						}
					}
				});

			}
		}
	}

	/**
	 * 加载图片数据
	 */
	private void loadBannerData() {
		// Banners are fetched at startup and again after each successful first goods page;
		// failures and empty responses leave mBannerList and its cache unchanged.
		HttpUtils_2.getBannerList( new RebateHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ResponseObject<List<Banner>> jsdata = GSonHelper
						.json2Banner(content);
				if (jsdata.getData() != null && jsdata.getData().size() > 0) {
					mBannerList.clear();
					for (int i = 0; i < jsdata.getData().size(); i++) {
						mBannerList.add(jsdata.getData().get(i));
					}
					initPoints();
					mAutoScrillAdapter.notifyDataSetChanged();
					// The cache is written only after a non-empty parse, so a stored body has
					// always yielded at least one banner.
					pf.writeData("new_main_banner_cache", content);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	private void onSignClick() {
		// Sign-in needs a login; otherwise the access token is sent through netManager, with both
		// listeners tagged 2 so their toasts refer to signing.
		if (!pf.isLogin()) {
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("accessToken", pf.getAccessToken());
			netManager.getSign(params, new HttpResListener(2),
					new HttpErrListerner(2));
		}
	}

	private void onTaoReateClick() {
		if (!pf.isLogin()) {
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		} else {
			// The web page address carries the user's uid as a query parameter.
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("intent_data",
					"http://shop.example/taobao/search?uid="
							+ pf.getUid());
			startActivity(i);
		}
	}

	private void onGoodsPageClick(int index) {
		// keys and titles are parallel arrays indexed by the INDEX_ constants, so index must be 0
		// to 5; for example INDEX_LADIES (2) sends title 女装 and key 5 to GoodsViewActivity.
		String[] keys = { "nine", "9", "5", "4", "7", "8" };
		String[] titles = { "9.9包邮", "美食", "女装", "男装", "美妆", "母婴" };
		Intent i = new Intent(this, GoodsViewActivity.class);
		i.putExtra("title", titles[index]);
		i.putExtra("key", keys[index]);
		startActivity(i);
	}

	private void onSortPageClick() {
		Intent i = new Intent(this, ShoppingSortActivity.class);
		startActivity(i);
	}

	/**
	 * Volley error callback for netManager requests; resType selects the message, and only type 2
	 * shows one.
	 */
	private class HttpErrListerner implements Response.ErrorListener {
		private int resType = 0;

		/**
		 * resType == 2: 签到
		 * 
		 * @param resType
		 */
		public HttpErrListerner(int resType) {
			this.resType = resType;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (resType == 2)// 签到
				Toast.makeText(NewMainActivity.this, "签到失败", Toast.LENGTH_SHORT)
						.show();
		}

	}

	/**
	 * Volley success callback that reads a numeric status from the response through netManager and
	 * reacts per code.
	 */
	private class HttpResListener implements Response.Listener<String> {
		private int resType = 0;

		/**
		 * resType == 2: 签到
		 * 
		 * @param resType
		 */
		public HttpResListener(int resType) {
			this.resType = resType;
		}

		@Override
		public void onResponse(String response) {
			int status = Integer.parseInt(netManager
					.getNetResponseStatus(response));

			// Status -1 shows a failure toast, 9998 does nothing, 9999 shows a login-expired toast
			// and calls initloginstate, and any other code shows a toast built from statusBean.
			if (status == -1) {
				Toast.makeText(NewMainActivity.this, "签到失败",
						Toast.LENGTH_SHORT).show();
			} else if (status == 9998) {

			} else if (status == 9999) {
				Toast.makeText(NewMainActivity.this, "登陆失效，请重新登陆！",
						Toast.LENGTH_SHORT).show();
				initloginstate();
			} else {
				// statusBean is parsed only for status 0 or 1; status 1 shows its data field and
				// every other status shows its info field.
				if (status == 1 || status == 0) {
					statusBean = new StatusBean<String>();
					Type type = new TypeToken<StatusBean<String>>() {
					}.getType();
					statusBean = gson.fromJson(response, type);
				}
				Toast.makeText(NewMainActivity.this,
						status == 1 ? statusBean.getData().toString()
								: statusBean.getInfo().toString(),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	// 获取广播
	private BroadcastReceiver mTabDoubleClickReceiver = new BroadcastReceiver() {

		String SYSTEM_REASON = "reason";

		String SYSTEM_HOME_KEY = "homekey";

		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the tab double-click event with a doubleclick extra of 1 acts, jumping the list
			// to its top; a missing extra defaults to 0 and is ignored.
			if (intent.getAction().equals("com.message.broadcast")) {

				String strevent = intent.getStringExtra("event");
				if ("event_tab_doubleclick".equalsIgnoreCase(strevent)) {
					int nindex = intent.getIntExtra("doubleclick", 0);

					if (nindex == 1 && mListView != null) {
						mListView.setSelection(0);
					}
				}
			}
		}
	};
	/**
	 * Bound to the thread that builds the activity, so the runnable setRefreshComplete posts runs
	 * there.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			int what = msg.what;
		}
	};

}
