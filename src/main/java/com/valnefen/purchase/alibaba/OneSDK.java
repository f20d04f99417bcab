/*
 * Wraps the Alibaba trade SDK in static methods. init sets the default Taoke pid and starts an
 * asynchronous initialization, whose callback sets a shared success flag.
 * showItemDetailByOpenItemId refuses to open an item until that flag is true, so init must have
 * finished first. After a payment succeeds, the paid order ids are joined and posted with the user
 * id through HttpUtils.getBaichuanLink, and toasts show the request and the reply.
 */
package com.valnefen.purchase.alibaba;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.TradeConfigs;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.utils.ToastUtils;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.List;

public class OneSDK {
	/**
	 * Written only by the init callbacks; stays false until onSuccess arrives.
	 */
	private static boolean mIsInitSuccess = false;

	private static final String MM_ID = "YOUR_TAOKE_PID";

	public static void init(final Context context) {
		TradeConfigs.defaultTaokePid = MM_ID;
		AlibabaSDK.asyncInit(context, new InitResultCallback() {

			@Override
			public void onSuccess() {
				mIsInitSuccess = true;
			}

			@Override
			public void onFailure(int code, String msg) {
				mIsInitSuccess = false;
				ToastUtils.makeText(context, "SDK初始化失败！" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showItemDetailByOpenItemId(final Activity activity,
			long openItemId, int position, final String userId) {
		if (!mIsInitSuccess) {
			ToastUtils.makeText(activity, "打开商品失败，请重启APP试试！", Toast.LENGTH_SHORT).show();
			return;
		}
		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		TaokeParams taokeParams = null;
		taokeParams = new TaokeParams();
		taokeParams.pid = MM_ID;
		// The union id gets a fixed suffix, while the order string posted below uses the plain
		// userId.
		String finalUserId = userId + "f9";
		taokeParams.unionId = finalUserId;
		itemService.showTaokeItemDetailByItemId(activity,
				new TradeProcessCallback() {

					@Override
					public void onPaySuccess(TradeResult tradeResult) {
						String orderSts = list2String(tradeResult.paySuccessOrders);
						// An empty or null order list gives an empty string, so nothing is posted.
						if (orderSts != null && orderSts.length() > 0) {
							// For userId 7 and orders 101|202 this builds
							// [{"userId":"7","paySuccessOrders":"101|202"}] by plain
							// concatenation.
							String orderlink = "[{\"userId\":\"" + userId
									+ "\",\"paySuccessOrders\":\"" + orderSts
									+ "\"}]";

							ToastUtils.show(activity, orderlink, 1000);

							HttpUtils.getBaichuanLink(orderlink,
									new RebateHttpResponseHandler() {

										@Override
										public void onSuccess(String response) {
											super.onSuccess(response);
											ToastUtils.show(activity, response,
													1000);
										}

										@Override
										public void onFailure(Throwable error) {
											super.onFailure(error);
											ToastUtils.show(activity, "error",
													1000);

										}

									});
						}
					}

					@Override
					public void onFailure(int code, String msg) {

					}
				}, taeWebViewUiSettings, openItemId, position, null, taokeParams);
	}

	public static boolean isOneSDKInitSuccessed() {
		return mIsInitSuccess;
	}

	// Joins the order ids with "|"
	private static String list2String(List<Long> list) {
		if (list == null || list.size() == 0) {
			return "";
		}
		// List.toString gives [101, 202]; the brackets are cut off and each comma-space becomes a
		// pipe, giving 101|202.
		String str = list.toString();
		str = str.substring(1, str.length() - 1);
		str = str.replaceAll(", ", "|");
		return str;
	}
}
