/*
 * Runs the shopping home screen: a pull-to-refresh list of goods under a header holding banners
 * and category tiles. Goods are fetched page by page through getGoodsList. mCurPage advances on
 * each page with state 1 and is reset to 1, with mShoppingGoodsList set to null, before a full
 * reload from pull-down or the error page. setAdapter relies on that null to replace the list
 * rather than append to it. Banners are fetched separately by getShoppingBannerList and their
 * section is hidden when none arrive. Category tiles open ShoppingTypeDetailsActivity with a type
 * and title, and search first requires a login.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.ShoppingMainGoodsAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.Goods;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.ShoppingMainBanner;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.ShoppingMainBannerView;
import com.valnefen.purchase.view.ShoppingTypeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.List;

public class ShoppingMainActivity extends BaseActivity 
	implements PullToRefreshBase.OnRefreshListener2 , IConstants ,View.OnClickListener, XLoadClickListener{

	private ImageView mTitleBack;
	private ShoppingTypeView mNineType, mHouseType,
						mClothesType,mFoodType,
						mBeautyType,mBabyType,
						mShoesType,mMoreType;
	private LinearLayout mBannerContainer;
	private LinearLayout mBannerTitle;
	private PullToRefreshListView mShoppingContentList;
	private ListView mShoppingContent;
	private List<Goods> mShoppingGoodsList;
	private RelativeLayout mTitleSearch;
	private View mShoppingMainListHeader,mBannerLine;
	private ShoppingMainGoodsAdapter mGoodsAdapter;
	private XLoadView mLoadView;
	private PullListUtils mPullListUtils;
	private RebatePreferencesUtils mPreUtils;
	
	/**
	 * Next page to request, starting at 1; it is incremented only after a page with state 1 has
	 * been shown.
	 */
	private int mCurPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_main);
		
		mPreUtils = new RebatePreferencesUtils(this);
		initViews();
		// Goods and banners are requested independently, and their callbacks update separate
		// views, so either may arrive first.
		getGoodsList();
		getShoppingBannerList();
	}
	
	private void initViews(){
		mShoppingContentList = (PullToRefreshListView)findViewById(R.id.shopping_main_list);
		mTitleBack = (ImageView)findViewById(R.id.shopping_main_back);
		mTitleSearch = (RelativeLayout)findViewById(R.id.shopping_main_search);
		
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which requests the next
		// page.
		mShoppingContentList.setMode(PullToRefreshBase.Mode.BOTH);
		
		mShoppingMainListHeader = LayoutInflater.from(this).inflate(R.layout.view_shopping_main_head, null);
			mBannerContainer = (LinearLayout)mShoppingMainListHeader.findViewById(R.id.shopping_main_head_banner_image_container);
			mBannerTitle = (LinearLayout)mShoppingMainListHeader.findViewById(R.id.shopping_banner_title_layout);
			mBannerLine = mShoppingMainListHeader.findViewById(R.id.shopping_banner_divider);
		mShoppingContent = mShoppingContentList.getRefreshableView();
		// The header is added here, before setAdapter is first called from a response callback,
		// since older ListView versions reject headers added after an adapter.
		mShoppingContent.addHeaderView(mShoppingMainListHeader);
			mNineType = (ShoppingTypeView)mShoppingMainListHeader.findViewById(R.id.shopping_main_head_type_nine);
			mHouseType = (ShoppingTypeView)mShoppingMainListHeader.findViewById(R.id.shopping_main_head_type_house);
			mClothesType = (ShoppingTypeView)mShoppingMainListHeader.findViewById(R.id.shopping_main_head_type_clothes);
			mFoodType =(ShoppingTypeView) mShoppingMainListHeader.findViewById(R.id.shopping_main_head_type_food);
			mBeautyType = (ShoppingTypeView)mShoppingMainListHeader.findViewById(R.id.shopping_main_head_type_beauty);
			mBabyType = (ShoppingTypeView)mShoppingMainListHeader.findViewById(R.id.shopping_main_head_type_baby);
			mShoesType = (ShoppingTypeView)mShoppingMainListHeader.findViewById(R.id.shopping_main_head_type_shoes);
			mMoreType = (ShoppingTypeView)mShoppingMainListHeader.findViewById(R.id.shopping_main_head_type_more);
		mLoadView = (XLoadView)findViewById(R.id.shopping_main_xload);
		
		mLoadView.addXLoadPageClickListener(this);
		mShoppingContentList.setOnRefreshListener(this);
		mTitleBack.setOnClickListener(this);
		mTitleSearch.setOnClickListener(this);
		mNineType.setOnClickListener(this);
		mHouseType.setOnClickListener(this);
		mClothesType.setOnClickListener(this);
		mFoodType.setOnClickListener(this);
		mBeautyType.setOnClickListener(this);
		mBabyType.setOnClickListener(this);
		mShoesType.setOnClickListener(this);
		mMoreType.setOnClickListener(this);
		
		mPullListUtils = new PullListUtils(this, mShoppingContentList);
	}
	
	private void getGoodsList(){
		HttpUtils.getShoppingMainGoods(mPreUtils.getAccessToken(), mCurPage, SHOPPING_GOODS_TYPE_NEW, new RebateHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Clears the load state that loadStart set in the refresh listeners, so canLoad
				// can allow the next pull.
				mPullListUtils.loadEnd();
				mPullListUtils.refreshComplete();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mShoppingContentList.onRefreshComplete();
				
				ResponseObject<List<Goods>> res = GSONHelper.json2GoodsList(content);
				// The load view returns to normal on any response that reaches onSuccess, even
				// when state is not 1. The error screen is then set again only if no goods are on
				// screen.
				mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
				
				if(res.getState() == 1){
					setAdapter(res.getData());
					mCurPage++;
					// A null data list counts as 0 goods; the count and the page size of 20 are
					// passed to checkLoadAll.
					int count = res.getData() != null  ? res.getData().size():0;
					// 20 goods per page
					mPullListUtils.checkLoadAll(count,20);
				}else{
					if(mShoppingGoodsList == null || mShoppingGoodsList.size() == 0){
						mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// On failure, goods already shown stay visible; the error page appears only when
				// nothing has loaded yet.
				if(mShoppingGoodsList == null || mShoppingGoodsList.size() == 0){
					mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
				}
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if( mPullListUtils.canLoad(true)){
			mPullListUtils.loadStart();
			// Nulling the list makes the next setAdapter build a new adapter instead of appending
			// to the old pages.
			mCurPage = 1;
			mShoppingGoodsList = null;
			getGoodsList();
			getShoppingBannerList();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// Does not reset mCurPage, so the request fetches the page after the last one shown, and
		// setAdapter appends it.
		if(mPullListUtils.canLoad(false)){
			mPullListUtils.loadStart();
			getGoodsList();
		}
	}
	
	/**
	 * When mShoppingGoodsList is null, the returned list itself becomes the backing list and a new
	 * adapter is set. Otherwise the page is appended and the adapter is told to redraw. For
	 * example, after two pages of 20 items the list holds 40. A null first page leaves the list
	 * null, so the next page again creates an adapter.
	 */
	private void setAdapter(List<Goods> data) {
		if(mShoppingGoodsList == null){
			mShoppingGoodsList = data;
			mGoodsAdapter = new ShoppingMainGoodsAdapter(this, mShoppingGoodsList);
			mShoppingContent.setAdapter(mGoodsAdapter);
		}else if(data != null){
			mShoppingGoodsList.addAll(data);
			mGoodsAdapter.setData(mShoppingGoodsList);
			mGoodsAdapter.notifyDataSetChanged();
		}
	}
	
	private void getShoppingBannerList(){
		HttpUtils.getBannerList(new RebateHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<List<ShoppingMainBanner>> res = GSONHelper.json2ShoppingBanner(content);
				if(res.getState() == 1){
					initBannerImages(res.getData());
				}else{
					initBannerImages(null);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				initBannerImages(null);
			}
		
		});
	}
	
	private void initBannerImages(List<ShoppingMainBanner> data){
		Log.e("DEBUG", "BANNER DATA : " + data);
		// A null or empty list hides the banner container, its title and its divider together;
		// state other than 1 and request failures both arrive here as null.
		if(data == null || data.size() == 0){
			mBannerContainer.setVisibility(View.GONE);
			mBannerTitle.setVisibility(View.GONE);
			mBannerLine.setVisibility(View.GONE);
		}else{
			mBannerContainer.setVisibility(View.VISIBLE);
			mBannerTitle.setVisibility(View.VISIBLE);
			mBannerLine.setVisibility(View.VISIBLE);
			
			// Existing banners are removed first, so a pull-down refresh replaces them instead of
			// adding duplicates.
			mBannerContainer.removeAllViews();
			for(int i=0;i<data.size();i++){
				ShoppingMainBannerView banner;
				// Only the last banner in the list is built with the flag set to true; all earlier
				// ones get false.
				if(i == data.size()-1){
					banner = new ShoppingMainBannerView(this, data.get(i) , true);
				}else{
					banner = new ShoppingMainBannerView(this, data.get(i) , false);
				}
				mBannerContainer.addView(banner);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Both intents are built on every click, but each case starts at most one of them.
		Intent shoppingTypeDetails = new Intent(this,ShoppingTypeDetailsActivity.class);
		Intent loginIntent= new Intent(this,LoginActivity.class);
		switch (v.getId()) {
		case R.id.shopping_main_back:
			finish();
			break;
		case R.id.shopping_main_search:
			// Search opens LoginActivity instead when the user is not logged in, and nothing
			// reopens search after login.
			if(!mPreUtils.isLogin()){
				startActivity(loginIntent);
			}else{
				Intent searchIntent = new Intent(this, SearchActivity.class);
				startActivity(searchIntent);
			}
			break;
		case R.id.shopping_main_head_type_nine:
			shoppingTypeDetails.putExtra("shopping_goods_type", SHOPPING_GOODS_TYPE_NINE);
			shoppingTypeDetails.putExtra("shopping_goods_title" , getResources().getString(R.string.shopping_type_nine_title));
			startActivity(shoppingTypeDetails);
			break;
		case R.id.shopping_main_head_type_house:
			shoppingTypeDetails.putExtra("shopping_goods_type", SHOPPING_GOODS_TYPE_HOUSE);
			shoppingTypeDetails.putExtra("shopping_goods_title" , getResources().getString(R.string.shopping_type_house_title));
			startActivity(shoppingTypeDetails);
			break;
		case R.id.shopping_main_head_type_clothes:
			shoppingTypeDetails.putExtra("shopping_goods_type", SHOPPING_GOODS_TYPE_CLOTHES);
			shoppingTypeDetails.putExtra("shopping_goods_title" , getResources().getString(R.string.shopping_type_clothes_title));
			startActivity(shoppingTypeDetails);
			break;
		case R.id.shopping_main_head_type_food:
			shoppingTypeDetails.putExtra("shopping_goods_type", SHOPPING_GOODS_TYPE_FOOD);
			shoppingTypeDetails.putExtra("shopping_goods_title" , getResources().getString(R.string.shopping_type_food_title));
			startActivity(shoppingTypeDetails);
			break;
		case R.id.shopping_main_head_type_beauty:
			shoppingTypeDetails.putExtra("shopping_goods_type", SHOPPING_GOODS_TYPE_BEAUTY);
			shoppingTypeDetails.putExtra("shopping_goods_title" , getResources().getString(R.string.shopping_type_beauty_title));
			startActivity(shoppingTypeDetails);
			break;
		case R.id.shopping_main_head_type_baby:
			shoppingTypeDetails.putExtra("shopping_goods_type", SHOPPING_GOODS_TYPE_BABY);
			shoppingTypeDetails.putExtra("shopping_goods_title" , getResources().getString(R.string.shopping_type_baby_title));
			startActivity(shoppingTypeDetails);
			break;
		case R.id.shopping_main_head_type_shoes:
			shoppingTypeDetails.putExtra("shopping_goods_type", SHOPPING_GOODS_TYPE_SHOES);
			shoppingTypeDetails.putExtra("shopping_goods_title" , getResources().getString(R.string.shopping_type_shoes_title));
			startActivity(shoppingTypeDetails);
			break;
		case R.id.shopping_main_head_type_more:
			Intent moreIntent = new Intent(this,ShopSortActivity.class);
			startActivity(moreIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each time this screen comes to the front, the shared mMainTips gets setGood(0), unless
		// mMainTips is null.
		if(BaseApplication.mMainTips != null){
			BaseApplication.mMainTips.setGood(0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		// Same reset as pull-down refresh, but the load view shows XLOAD_LOADING while the request runs.
		mCurPage = 1;
		// As in onPullDownToRefresh, nulling the list makes the first successful page rebuild the
		// adapter; this path does not call canLoad or loadStart.
		mShoppingGoodsList = null;
		mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
		getGoodsList();
		getShoppingBannerList();
	}
}
