// Stand-in for the TAE SDK's taoke (affiliate) params; the Alibaba trade SDK's TaokeParams extends it.
package com.taobao.tae.sdk.model;

public class TaokeParams {

	public String pid;

	/** The app's user tag on the order. */
	public String unionId;
}
