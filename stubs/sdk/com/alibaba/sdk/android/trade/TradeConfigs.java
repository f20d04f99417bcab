// Stand-in for the Alibaba trade SDK's settings.
package com.alibaba.sdk.android.trade;

public class TradeConfigs {

	/** The taoke pid used when an item is shown without one. */
	public static String defaultTaokePid;
}
