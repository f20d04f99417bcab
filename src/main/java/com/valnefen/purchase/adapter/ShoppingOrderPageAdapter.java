/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem attaches the view for
 * a position and returns that same view as the page key, isViewFromObject matches keys by
 * identity, and destroyItem detaches the view again.
 */
package com.valnefen.purchase.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.valnefen.purchase.view.ShoppingOrderPageView;

import java.util.List;

public class ShoppingOrderPageAdapter extends PagerAdapter {
	private List<ShoppingOrderPageView> mViewPages;
	
	public ShoppingOrderPageAdapter(List<ShoppingOrderPageView> viewPages) {
		this.mViewPages = viewPages;
	}
	
	@Override
	public int getCount() {
		return mViewPages.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(mViewPages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		((ViewPager) container).addView(mViewPages.get(position), 0);
		return mViewPages.get(position);
	}

}
