package com.ellalor.model;

import android.content.Context;
import android.util.TypedValue;

/**
 * Size conversions of the X views.
 */
public class XSize {

	/**
	 * dp to px, unrounded.
	 */
	public static float dp2px(Context context, float dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Height of the status bar in px, from the system's status_bar_height dimen; 0 if the
	 * system has none.
	 */
	public static int getNotifyBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}
}
