/*
 * Forwards dp-to-px conversion to utils.Tools.dip2px, the same helper GlobalFunc calls.
 */
package com.valnefen.purchase.util;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp to px, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		return com.valnefen.purchase.utils.Tools.dip2px(context, dpValue);
	}
}
