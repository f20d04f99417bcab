package com.valnefen.purchase.utils;

import android.content.Context;

/**
 * Network state check.
 */
public class InternetUtils {

	/**
	 * true when there is an active, connected network.
	 */
	public static boolean isInternetConnected(Context context) {
		return com.valnefen.purchase.util.Tools.isNetworkEnable(context);
	}
}
