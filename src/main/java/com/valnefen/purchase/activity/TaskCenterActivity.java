/*
 * Shows a task center with eight fragment pages, one for each sort category. The pages are chosen
 * from a vertical scrolling item list, not by swiping. Index i ties together key i of
 * mTaskSortKeys, label i and fragment i. Selecting item i calls setCurrentItem(i) on fragment i
 * and moves the pager to page i. The pager's scroller is replaced through reflection with one
 * whose duration is zero, so page changes take effect immediately. Each resume also resets the
 * shared task tip count.
 */
package com.valnefen.purchase.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.TaskCenterFragment;
import com.valnefen.purchase.adapter.TaskCenterPagerAdater;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.view.NoScrollViewPager;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XVerticalScrollingItemView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XScrollingItemChangeListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TaskCenterActivity extends FragmentActivity implements 
															XScrollingItemChangeListener,
															IConstants,
															XHeadViewClickListener{

	private XVerticalScrollingItemView mTaskSort; //任务排序Item
	private XHeadView mHeadView;
	private NoScrollViewPager mViewPagers;
	private List<Fragment> mFragments;
	private TaskCenterPagerAdater mAdapter;
	/**
	 * Written in onScrollingItemChanged; -1 means no category has been picked yet.
	 */
	private int mTaskSortSel = -1; //任务排序选中
	
	/**
	 * There is one key per page, and the order must match the eight labels added in initViews,
	 * because all three are matched by index.
	 */
	private String[] mTaskSortKeys = {"0","7","6","2","4","1","3","5"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
		}
		setContentView(R.layout.activity_task_center);
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// mMainTips is a static shared object that may not exist yet, so it is null-checked before
		// the task count is reset to 0 on each resume.
		if(BaseApplication.mMainTips != null){
			BaseApplication.mMainTips.setTask(0);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews(){
		mTaskSort = (XVerticalScrollingItemView)findViewById(R.id.task_center_sort);
		mHeadView = (XHeadView)findViewById(R.id.task_center_head);
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		mViewPagers = (NoScrollViewPager)findViewById(R.id.task_center_pagers);
		
		mFragments = new ArrayList<Fragment>();
		// The bound 8 matches both the eight keys and the eight labels; changing one without the
		// others breaks the index pairing.
		for(int i=0; i<8; ++i){
			TaskCenterFragment frag = TaskCenterFragment.newInstance(
																mTaskSortKeys[i],
																i);
			mFragments.add(frag);
		}
		mAdapter = new TaskCenterPagerAdater(getSupportFragmentManager(),
				mFragments);
		mViewPagers.setAdapter(mAdapter);
		// Must run after setAdapter, on the same pager instance, so that later setCurrentItem
		// calls use the zero-duration scroller.
		setViewPagerNoScroller();
		// The label order here is the page order: position 0 is the first label and so on.
		List<String> array = new ArrayList<String>();
		array.add("全部");
		array.add("游戏");
		array.add("点赞");
		array.add("试客");
		array.add("答题");
		array.add("审核");
		array.add("转发");
		array.add("广告");
		mTaskSort.addScrollingItemChangeListener(this);
		mTaskSort.setScrollingItems(array);
	}
	
	@Override
	public void onXHeadViewClick(int clickType) {
		switch(clickType){
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		}
		
	}


	@Override
	public void onScrollingItemChanged(int position) {
		((TaskCenterFragment)mFragments.get(position)).setCurrentItem(position);
		mTaskSortSel = position;
		mViewPagers.setCurrentItem(position);
	}
	
	// Replaces the ViewPager's scroller so page changes happen without animation
	private void setViewPagerNoScroller() {
		try {
			Field mScroller = null;
			// The support ViewPager keeps its scroller in a private field named "mScroller". If
			// the lookup or assignment fails, the exceptions are swallowed and the default
			// animated scroller stays in place.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			NoScrollerAnimation scroller = new NoScrollerAnimation(mViewPagers.getContext());
			mScroller.set(mViewPagers, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	/**
	 * Sends every scroll through a zero duration, so the ViewPager jumps to the target page.
	 */
	private class NoScrollerAnimation extends Scroller{
		
		/**
		 * A duration of 0 replaces whatever duration the ViewPager asks for in both startScroll
		 * overloads.
		 */
		private int mDuration = 0;

		public NoScrollerAnimation(Context context) {
			super(context);
		}
		
		public NoScrollerAnimation(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
	        // Ignore received duration, use fixed one instead
	        super.startScroll(startX, startY, dx, dy, mDuration);
	    }
		
		public void startScroll(int startX, int startY, int dx, int dy) {
	        // Ignore received duration, use fixed one instead
	        super.startScroll(startX, startY, dx, dy, mDuration);
	    }
	}

}
