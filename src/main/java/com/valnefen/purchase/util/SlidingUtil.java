/*
 * Static helpers that set an Activity's enter and exit animations through
 * overridePendingTransition. Each helper applies to the switch that was just started or finished,
 * so it must be called right after startActivity or finish.
 */
package com.valnefen.purchase.util;

import android.app.Activity;

import com.valnefen.purchase.R;

public class SlidingUtil {
	
	/**
	 * @param act
	 * 从左向右滑动
	 */
	public static void slidFromLeftToRight(Activity act){
		act.overridePendingTransition(R.anim.leftto_right_in,R.anim.leftto_right_out);
	}

	/**
	 * @param act
	 * 从右向左滑动
	 */
	public static void slidFromRightToLeft(Activity act){
		act.overridePendingTransition(R.anim.in_righttoleft,R.anim.out_righttoleft);
	}
	
	/**
	 * 小的布局变大
	 * @param act
	 */
	public static void slidFromSmallToLarge(Activity act){
		act.overridePendingTransition(R.anim.anim_activity_small_to_large, R.anim.anim_activity_large_to_small);
	}
	
	public static void slidFromLargeToSmall(Activity act){
		act.overridePendingTransition(R.anim.anim_activity_large_to_small, R.anim.anim_activity_large_to_small);
	}
}
