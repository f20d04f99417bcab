/*
 * Full-screen pager for the first-startup introduction. It inflates its own layout, builds three
 * pages once and hands them to StartUpViewPagerAdapter. The last page's begin button opens
 * MainActivity2, finishes the hosting activity with a slide animation, and clears the stored
 * first-startup flag. The context must be an Activity, because the button handler casts it.
 */
package com.valnefen.purchase.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.MainActivity2;
import com.valnefen.purchase.adapter.StartUpViewPagerAdapter;
import com.valnefen.purchase.utils.RebatePreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册开屏的滚动
 * */
public class FirstLoginViewPager extends RelativeLayout {
	
	private Context mContext;
	
	private ViewPager mViewPager;
	
	private List<View> mPagerDatas;
	
	private RebatePreferencesUtils mPreUtils;
	
	private LayoutInflater mInflater;
	
	private StartUpViewPagerAdapter mPagerAdapter;
	
	private TextView mBeginButton;
	
	public FirstLoginViewPager(Context context) {
		super(context);
		mContext = context;
		init();
		initialViewPager();
	}
	
	public FirstLoginViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
		initialViewPager();
	}
	
	public FirstLoginViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
		initialViewPager();
	}
	
	private void init() {
		mInflater = LayoutInflater.from(mContext);
		mPreUtils = new RebatePreferencesUtils(mContext);
		
		mInflater.inflate(R.layout.view_startup_viewpager, this);
		mViewPager = (ViewPager) findViewById(R.id.startup_viewpager);
	}
	
	/**
	 * initPageData has to run first, because the adapter is built from mPagerDatas.
	 */
	private void initialViewPager() {
		initPageData();
		mPagerAdapter = new StartUpViewPagerAdapter(mPagerDatas);
		mViewPager.setAdapter(mPagerAdapter);
	}
	
	/**
	 * Replaces any page-change listener set earlier on the inner ViewPager.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(listener);
		}
	}
	
	
	private void initPageData() {
		// Guard so the pages and the button's click handler are built only once, even if this is
		// called again.
		if (mPagerDatas == null) {
			mPagerDatas = new ArrayList<View>();
			View view1 = mInflater.inflate(R.layout.view_startup_01 , null);
			View view2 = mInflater.inflate(R.layout.view_startup_02 , null);
			View view4 = mInflater.inflate(R.layout.view_startup_04 , null);
			
			mBeginButton = (TextView) view4.findViewById(R.id.startup_begin_button);
			mBeginButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing the host and then calling overridePendingTransition applies the
					// slide animation to the switch; a non-Activity context throws
					// ClassCastException here.
					Intent intent = new Intent(mContext, MainActivity2.class);
					mContext.startActivity(intent);
					((Activity)mContext).finish();
					((Activity)mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					mPreUtils.saveStartupFirstLoginTag(false);
				}
			});
			
			mPagerDatas.add(view1);
			mPagerDatas.add(view2);
			mPagerDatas.add(view4);
		}
	}
}
