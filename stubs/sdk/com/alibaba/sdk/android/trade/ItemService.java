// Stand-in for the Alibaba trade SDK's item service: shows an item page where the user may buy.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.Map;

public interface ItemService {

	/**
	 * Shows the item's page; callback.onPaySuccess reports the orders the user paid there.
	 */
	void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback callback,
			TaeWebViewUiSettings settings, long itemId, int type,
			Map<String, String> exParams, TaokeParams taokeParams);

	/**
	 * Shows a trade page by its URL; callback.onPaySuccess would report the orders paid there. No
	 * page opens here and nothing is bought, so the callback is never called.
	 */
	default void showPage(Activity activity, TradeProcessCallback callback,
			TaeWebViewUiSettings settings, String url) {
	}
}
