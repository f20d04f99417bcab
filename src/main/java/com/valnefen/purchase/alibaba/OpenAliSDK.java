/*
 * Wraps the Alibaba Baichuan SDK for the app. initAliSdk starts asynchronous SDK setup and keeps
 * the outcome in a static flag that isAliSdkInitSuccess reports. The two show methods open either
 * an item detail page or a URL through the SDK's ItemService. When the SDK reports paid orders,
 * both build the same report: the order ids are joined and, if the result is not empty, posted
 * with the user id as a one-element JSON array under the "orderlink" parameter through
 * HttpUtils_2, and BaichuanLinkHttpResponseHandler handles the reply. The show methods do not
 * check the init flag, so callers should confirm initialization first.
 */
package com.valnefen.purchase.alibaba;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.callback.InitResultCallback;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.loopj.android.http.RequestParams;
import com.valnefen.purchase.http.BaichuanLinkHttpResponseHandler;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.util.TaokeResult;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

public class OpenAliSDK {
	/**
	 * Stays false until the SDK's success callback runs. A failure callback sets it back to false,
	 * so a later failed init clears an earlier success.
	 */
	private static boolean mIsInitAliSdk = false;
	private static final String TAOBAO_MM = "YOUR_ALI_SDK_PID";

	public static void initAliSdk(final Context context) {
		AlibabaSDK.asyncInit(context, new InitResultCallback() {
			@Override
			public void onSuccess() {
				OpenAliSDK.mIsInitAliSdk = true;
			}

			@Override
			public void onFailure(int code, String msg) {
				OpenAliSDK.mIsInitAliSdk = false;
			}
		});
	}

	public static boolean isAliSdkInitSuccess() {
		return mIsInitAliSdk;
	}

	/**
	 * numItemId and detailType go to the SDK unchanged. Only payment success is acted on; the
	 * failure callback is empty.
	 */
	public static void showItemDetailByOpenItemId(Activity activity, long numItemId,int detailType,final String userId) {

		TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
		/*
		 * 获取百川ItemService实现类
		 */
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		/*
		 * 自定义淘客参数
		 */
		TaokeParams taokeParams = new TaokeParams();
		/*
		 * 指定淘客pid
		 */
		taokeParams.pid = TAOBAO_MM;
		// The union id is the user id with "f9" appended, so "123" becomes "123f9".
		taokeParams.unionId=userId+"f9";
		
		/*
		 * 显示商品详情接口
		 */
		itemService.showTaokeItemDetailByItemId(activity, new TradeProcessCallback() {

			/*
			 * 支付成功回调，上报成功订单
			 */
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				String strId = TaokeResult.List2String(tradeResult.paySuccessOrders);
				Log.e("Bai_Error", strId);
				// An empty joined string means no paid orders, so nothing is posted to the server.
				if (strId.length() > 0) {
					RequestParams params = new RequestParams();
					// Values are concatenated straight into the JSON text, for example
					// [{"userId":"42","paySuccessOrders":"<strId>"}], so strId must already be in
					// the form the server expects.
					String body = "[{\"userId\":\"" + userId + "\"," 
									+ "\"paySuccessOrders\":\"" + strId + "\"}]";
					params.put("orderlink", body);
					HttpUtils_2.getBaichuanLink(params, new BaichuanLinkHttpResponseHandler(true, userId, strId,
							TaokeResult.List2TimeString(tradeResult.paySuccessOrders)));
				}
			}

			/*
			 * 交易失败回调
			 */
			@Override
			public void onFailure(int code, String msg) {

			}

		}, taeWebViewUiSettings, numItemId, detailType, null, taokeParams);
	}
	/*
	 * 显示页面
	 */
	public static void showPage(Activity context,String url,final String userId){
		ItemService itemServer = AlibabaSDK.getService(ItemService.class);
		// Same reporting logic as showItemDetailByOpenItemId, but with no UI settings (null) and
		// the target given as a URL.
		itemServer.showPage(context, new TradeProcessCallback() {
			@Override
			public void onPaySuccess(TradeResult tradeResult) {
				String strId = TaokeResult.List2String(tradeResult.paySuccessOrders);
				Log.e("Bai_Error", strId);
				if (strId.length() > 0) {
					RequestParams params = new RequestParams();
					String body = "[{\"userId\":\"" + userId + "\"," 
									+ "\"paySuccessOrders\":\"" + strId + "\"}]";
					params.put("orderlink", body);
					HttpUtils_2.getBaichuanLink(params, new BaichuanLinkHttpResponseHandler(true, userId, strId,
							TaokeResult.List2TimeString(tradeResult.paySuccessOrders)));
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				
			}
		}, null, url);
	}
}
