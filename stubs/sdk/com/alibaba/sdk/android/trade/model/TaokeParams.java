// Stand-in for the Alibaba trade SDK's taoke (affiliate) params.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams {

	public String pid;

	/** The app's user tag on the order. */
	public String unionId;
}
