// Stand-in for the Alibaba trade SDK's item page (billing): records each item shown and answers unpaid, so it never calls onPaySuccess.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocalItemService implements ItemService {

	private static final LocalItemService sInstance = new LocalItemService();

	private final List<Long> mShownItemIds = new ArrayList<Long>();
	private TaokeParams mLastTaokeParams;

	private LocalItemService() {
	}

	public static LocalItemService getInstance() {
		return sInstance;
	}

	/**
	 * Records the item and its taoke params. No page opens and nothing is bought, so the callback
	 * is never called.
	 */
	@Override
	public synchronized void showTaokeItemDetailByItemId(Activity activity,
			TradeProcessCallback callback, TaeWebViewUiSettings settings, long itemId, int type,
			Map<String, String> exParams, TaokeParams taokeParams) {
		mShownItemIds.add(itemId);
		mLastTaokeParams = taokeParams;
	}

	/**
	 * The ids of the items shown so far, oldest first.
	 */
	public synchronized List<Long> getShownItemIds() {
		return Collections.unmodifiableList(new ArrayList<Long>(mShownItemIds));
	}

	/**
	 * The taoke params of the last item shown, or null.
	 */
	public synchronized TaokeParams getLastTaokeParams() {
		return mLastTaokeParams;
	}
}
