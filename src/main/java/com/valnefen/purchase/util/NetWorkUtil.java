package com.valnefen.purchase.util;

import android.content.Context;

public class NetWorkUtil {

	/**
	 * true when there is an active, connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return Tools.isNetworkEnable(context);
	}
}
