/*
 * Shows a task's evaluations on a two-page ViewPager under two tab headers, and keeps tabs and
 * pages in step. initViews reads the task id and type from the Intent and gives them, with the
 * page index, to each fragment. Swipes reach onPageSelected and tab taps reach onClick; both end
 * in setSelect, which restyles the tabs and records the choice in mCurSel. The head view's left
 * button closes the screen.
 */
package com.valnefen.purchase.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.EvaluateListFragment;
import com.valnefen.purchase.adapter.EvaluateListPagerAdapter;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务评价列表，分最热和最新两页
 */
public class EvaluateListActivity extends FragmentActivity implements XHeadViewClickListener, IConstants, ViewPager.OnPageChangeListener, View.OnClickListener {

	private XHeadView mHeadView;
	private ViewPager mPager;
	private List<Fragment> mFragments;
	private EvaluateListPagerAdapter mAdapter;
	/**
	 * Index of the highlighted tab; it starts at 0, so tab 0 counts as selected before any change.
	 */
	private int mCurSel = 0;
	
	/**
	 * Intent extras passed unchanged to both fragments; each is null when its extra is absent.
	 */
	private String mTaskId;
	private String mTaskType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
		}
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_evaluate_list);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics session covers the time this screen
		// is in front.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@SuppressWarnings("unused")
	private void initViews(){
		
		mTaskId = getIntent().getStringExtra("taskid");
		mTaskType = getIntent().getStringExtra("type");
		
		mHeadView = (XHeadView)findViewById(R.id.evaluate_list_head);
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		
		mPager = (ViewPager)findViewById(R.id.evaluate_list_pagers);
		mFragments = new ArrayList<Fragment>();
		// One fragment per tab: index 0 is the first page and tab, index 1 the second, matching
		// the cases in setSelect and onClick.
		for(int i = 0; i < 2; i++){
			mFragments.add(EvaluateListFragment.newInstance(i, mTaskId, mTaskType));
		}
		mAdapter = new EvaluateListPagerAdapter(getSupportFragmentManager(), mFragments);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(this);
		
		RelativeLayout hotLayout = (RelativeLayout)findViewById(R.id.evaluate_list_hot_layout);
		RelativeLayout newLayout = (RelativeLayout)findViewById(R.id.evaluate_list_new_layout);
		hotLayout.setOnClickListener(this);
		newLayout.setOnClickListener(this);
	}
	
	private void setSelect(int index){
		TextView pullHot = (TextView) findViewById(R.id.evaluate_list_hot);
		TextView pullNew = (TextView) findViewById(R.id.evaluate_list_new);
		View pullHotTip = findViewById(R.id.evaluate_list_hot_tip);;
		View pullNewTip = findViewById(R.id.evaluate_list_new_tip);;
		
		// An index equal to mCurSel changes nothing. Otherwise both tabs are reset before one is
		// highlighted; an index other than 0 or 1 leaves both plain but is still stored.
		if(index != mCurSel){
			pullHot.setTextColor(getResources().getColor(R.color.common_help_text));
			pullNew.setTextColor(getResources().getColor(R.color.common_help_text));
			pullHotTip.setVisibility(View.GONE);
			pullNewTip.setVisibility(View.GONE);
		
			switch (index) {
			case 0:
				pullHot.setTextColor(getResources().getColor(R.color.common_list_title));
				pullHotTip.setVisibility(View.VISIBLE);
				break;
			case 1:
				pullNew.setTextColor(getResources().getColor(R.color.common_list_title));
				pullNewTip.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			mCurSel = index;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		setSelect(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onClick(View v) {
		// A tap moves the pager only to a different page; if onPageSelected has already updated
		// mCurSel, the setSelect call after it finds nothing to change.
		switch (v.getId()) {
		case R.id.evaluate_list_hot_layout:
			if(mCurSel != 0){
				mPager.setCurrentItem(0);
			}
			setSelect(0);
			break;
		case R.id.evaluate_list_new_layout:
			if(mCurSel != 1){
				mPager.setCurrentItem(1);
			}
			setSelect(1);
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		default:
			break;
		}
		
	}
}
