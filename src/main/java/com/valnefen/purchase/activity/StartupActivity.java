/*
 * Hosts the first-launch FirstLoginViewPager and keeps the indicator row in step with it. onCreate
 * registers the activity as the page listener and calls onPageSelected(0), so the first page is
 * marked before any swipe. Each selection recolours every indicator child: the selected one gets
 * the selected colour and all others the unselected one. Analytics are told of each resume and
 * pause.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.view.FirstLoginViewPager;
import com.umeng.analytics.MobclickAgent;

/**
 * 第一次启动的引导页. The pages and the button that leaves them for MainActivity2 belong to
 * FirstLoginViewPager; this screen hosts it and marks the current page in the indicator.
 */
public class StartupActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private FirstLoginViewPager mPager;
	/**
	 * One child per page, in page order.
	 */
	private LinearLayout mIndicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_startup);
		mPager = (FirstLoginViewPager) findViewById(R.id.startup_pager);
		mIndicator = (LinearLayout) findViewById(R.id.startup_indicator);
		mPager.setOnPageChangeListener(this);
		// Marks page 0 at once, before any swipe reports a selection.
		onPageSelected(0);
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
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// A position past the last child marks no dot, and with fewer children than pages the
		// later pages leave every dot unselected.
		for (int i = 0; i < mIndicator.getChildCount(); i++) {
			mIndicator.getChildAt(i).setBackgroundColor(getResources().getColor(
					i == position ? R.color.main_banner_indicator_selected
							: R.color.main_banner_indicator_unselected));
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
