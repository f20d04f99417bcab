package com.valnefen.purchase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the task center, one TaskCenterFragment per task sort. The fragments are
 * built by the activity; this adapter only hands them to the pager in list order.
 */
public class TaskCenterPagerAdater extends FragmentPagerAdapter {

	private List<Fragment> mFragments;

	public TaskCenterPagerAdater(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}

}
