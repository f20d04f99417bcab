/*
 * Shows the user's shopping orders as two swipeable pages, one built with
 * SHOPPING_ORDER_INCOMPLETE and one with SHOPPING_ORDER_COMPLETE, under a header whose back button
 * closes the screen. onCreate sets up push handling, inflates the layout and calls initViews.
 * initViews creates the page views, hands them to ShoppingOrderPageAdapter, and registers this
 * activity as the header, page-change and tab-click listener. A tab click moves the ViewPager, and
 * the pager's page-selected callback then moves the highlight between the two tabs, so tabs and
 * pages stay in step through one path.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.ShoppingOrderPageAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.view.ShoppingOrderPageView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单界面
 */
public class ShoppingOrderActivity extends BaseActivity implements IConstants, XHeadViewClickListener, ViewPager.OnPageChangeListener, View.OnClickListener {
	private XHeadView mHeadView;
	private ViewPager mShoppingOrderViewPager;
	private TextView mShoppingOrderCompleteTab;
	private TextView mShoppingOrderIncompleteTab;
	private LinearLayout mShoppingOrderTabLayout;
	private ShoppingOrderPageAdapter mShoppingOrderViewPageAdapter;
	/**
	 * Pages in pager order, filled once by initPageViews and shared with the adapter, so a list
	 * index is also a pager position.
	 */
	private List<ShoppingOrderPageView> mPageViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_shopping_order);
		initViews();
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

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.shopping_order_head);
		mShoppingOrderViewPager = (ViewPager) findViewById(R.id.shopping_order_view_pager);
		mShoppingOrderCompleteTab = (TextView) findViewById(R.id.shopping_order_tab_complete);
		mShoppingOrderIncompleteTab = (TextView) findViewById(R.id.shopping_order_tab_incomplete);
		mShoppingOrderTabLayout = (LinearLayout) findViewById(R.id.shopping_order_tab_layout);
		// The page views must exist before the adapter below is built, because the adapter is
		// constructed from mPageViewList.
		initPageViews();
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		mShoppingOrderViewPageAdapter = new ShoppingOrderPageAdapter(mPageViewList);
		mShoppingOrderViewPager.setAdapter(mShoppingOrderViewPageAdapter);
		mShoppingOrderViewPager.setOnPageChangeListener(this);
		// Only the starting highlight is set here; every later change comes from onPageSelected.
		mShoppingOrderCompleteTab.setSelected(true);
		mShoppingOrderCompleteTab.setOnClickListener(this);
		mShoppingOrderIncompleteTab.setOnClickListener(this);
	}

	private void initPageViews() {
		// The null check makes a repeated call keep the existing two pages instead of adding
		// duplicates.
		if (mPageViewList == null) {
			mPageViewList = new ArrayList<ShoppingOrderPageView>();
			ShoppingOrderPageView incompleteView = new ShoppingOrderPageView(ShoppingOrderActivity.this, SHOPPING_ORDER_INCOMPLETE);// 未完成订单
			mPageViewList.add(incompleteView);
			ShoppingOrderPageView completeView = new ShoppingOrderPageView(ShoppingOrderActivity.this, SHOPPING_ORDER_COMPLETE);// 已完成订单
			mPageViewList.add(completeView);
		}
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:// 返回
			finish();
			break;
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		if (mShoppingOrderViewPager != null) {
			// 两个标签，选中当前页对应的标签，取消另一个
			int currentIndex = mShoppingOrderViewPager.getCurrentItem();
			mShoppingOrderTabLayout.getChildAt(currentIndex).setSelected(true);
			mShoppingOrderTabLayout.getChildAt(1 - currentIndex).setSelected(false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shopping_order_tab_complete:// 已完成
			if (mShoppingOrderViewPager != null) {
				// Scrolls smoothly to the page; the tab highlight is not touched here but follows
				// from onPageSelected once the page changes.
				mShoppingOrderViewPager.setCurrentItem(0, true);
			}
			break;
		case R.id.shopping_order_tab_incomplete:
			if (mShoppingOrderViewPager != null) {
				mShoppingOrderViewPager.setCurrentItem(1, true);
			}
			break;
		}
	}
}
