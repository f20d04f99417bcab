// Stand-in for the Alibaba trade SDK's entry: init succeeds, and getService hands out a registered service or the local unpaid item service.
package com.alibaba.sdk.android;

import android.content.Context;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.LocalItemService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlibabaSDK {

	private static final Map<Class<?>, Object> sServices = new ConcurrentHashMap<Class<?>, Object>();

	/**
	 * Nothing to reach, so init succeeds at once.
	 */
	public static void asyncInit(Context context, InitResultCallback callback) {
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * The service registered for the type; for ItemService without one, the local item service,
	 * which never reports a payment.
	 */
	public static <T> T getService(Class<T> type) {
		Object service = sServices.get(type);
		if (service == null && type == ItemService.class) {
			service = LocalItemService.getInstance();
		}
		return type.cast(service);
	}

	/**
	 * Hands in the implementation getService returns for the type; null goes back to the default.
	 */
	public static <T> void registerService(Class<T> type, T service) {
		if (service == null) {
			sServices.remove(type);
		} else {
			sServices.put(type, service);
		}
	}
}
