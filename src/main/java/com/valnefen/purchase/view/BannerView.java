package com.valnefen.purchase.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager that turns to the next page every interval ms once startAutoScroll has been
 * called; after the last page it goes back to the first. A finger on the pager pauses the timer,
 * and it stops when the view leaves the window.
 */
public class BannerView extends ViewPager {

	private static final int DEFAULT_INTERVAL = 5000;

	private int mInterval = DEFAULT_INTERVAL;
	private boolean mAutoScroll = false;
	private final Handler mHandler = new Handler();

	private final Runnable mScrollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			mHandler.postDelayed(this, mInterval);
		}
	};

	public BannerView(Context context) {
		super(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Time between two page turns in ms. It applies from the next (re)start.
	 */
	public void setInterval(int interval) {
		mInterval = interval;
	}

	/**
	 * Starts the timer, or restarts it when it already runs, so repeated calls keep one timer.
	 */
	public void startAutoScroll() {
		mAutoScroll = true;
		mHandler.removeCallbacks(mScrollTask);
		mHandler.postDelayed(mScrollTask, mInterval);
	}

	public void stopAutoScroll() {
		mAutoScroll = false;
		mHandler.removeCallbacks(mScrollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mAutoScroll) {
			int action = ev.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_DOWN) {
				mHandler.removeCallbacks(mScrollTask);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mHandler.removeCallbacks(mScrollTask);
				mHandler.postDelayed(mScrollTask, mInterval);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoScroll();
		super.onDetachedFromWindow();
	}

}
