/*
 * Supplies banner image pages for a ViewPager and can repeat them endlessly. getCount reports
 * either the list size or Integer.MAX_VALUE, and getView folds each page position back onto the
 * list with a modulo before it loads the image and attaches a click listener. A tap on a banner
 * sends a logged-out user to the login screen; a logged-in user gets the banner's target URL in a
 * web view, with a slide transition.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.Banner;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.valnefen.purchase.view.RecyclingPagerAdapter;

import java.util.List;

public class MainAutoViewPagerAdapter extends RecyclingPagerAdapter {

	private List<Banner> bannerBean;
	private Context context;
	private Activity act;
	private boolean isInfiniteLoop;
	PreferenceUtil pf;

	public MainAutoViewPagerAdapter(Context con, Activity activity, List<Banner> banners) {
		context = con;
		act = activity;
		isInfiniteLoop = false;
		bannerBean = banners;
		pf=new PreferenceUtil(con);
	}

	/**
	 * Returns 0 for a null or empty list, which also keeps getView from taking a modulo by zero.
	 * With looping on, the huge count lets the pager keep scrolling past the last banner.
	 */
	@Override
	public int getCount() {
		// Infinite loop
		return  ((bannerBean != null && bannerBean.size() != 0) ? (isInfiniteLoop ? Integer.MAX_VALUE
				: bannerBean.size()) : 0);
	}
	
	/**
	 * get really position
	 * 
	 * @param position
	 * @return
	 */
	private int getPosition(int position) {
		// With looping on, position 7 over 3 banners gives index 1.
		return isInfiniteLoop ? position % getSize() : position;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A recycled page already carries its holder in its tag. A new page is a bare ImageView
		// that serves as both the returned view and the holder's image.
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();			
			view = holder.imageView = new ImageView(context);
			((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		}

		// Scale type and the grey background are set on every bind, so a recycled page is
		// configured the same way as a new one.
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.imageView.setBackgroundColor(Color.rgb(240, 240, 240));
		// The modulo maps pager positions past the end back onto the list. For example, position 5
		// with 3 banners shows the banner at index 2.
		GlobalFunc.loadImage(bannerBean.get(position%getSize()).getImg_url(), holder.imageView, MyApplication.bannerOpt);
		holder.imageView.setOnClickListener(new ImageClickListener(getPosition(position%getSize())));
		
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public MainAutoViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
	
	public int getSize(){
		return bannerBean.size();
	}
	
	private class ImageClickListener implements View.OnClickListener{
		private int position;
		private String url;
		public ImageClickListener(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Login state is read at tap time, not when the page was bound, and the URL is looked
			// up only for a logged-in user.
			if (!pf.isLogin()) {
				Intent mIntent = new Intent(context, LoginActivity.class);
				context.startActivity(mIntent);
			}else {
				url = bannerBean.get(position%getSize()).getGotourl();
				Intent mIntent = new Intent();
				mIntent.setClass(context, WebViewActivity.class);
				mIntent.putExtra("intent_data", url);
				context.startActivity(mIntent);
				// The slide transition is applied to act right after the web view is started.
				SlidingUtil.slidFromRightToLeft(act);
			}
		}		
	}

}
