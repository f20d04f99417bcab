// Stand-in for the Alibaba trade SDK's taoke (affiliate) params: the TAE SDK's params under the trade SDK's name.
package com.alibaba.sdk.android.trade.model;

public class TaokeParams extends com.taobao.tae.sdk.model.TaokeParams {
}
