/*
 * Sends the app's HTTP requests to its API through one shared asynchronous client. Each public
 * endpoint method builds its RequestParams and calls a private get or post. Those set a
 * five-second timeout and a JSON Accept header on the client and wrap the caller's handler in
 * BaseHttpAsync before sending. In contrast, baseHttpGet, baseHttpPost and the token update hand
 * the handler to the client unwrapped. Every endpoint URL is the base URL followed by a path name.
 */
package com.valnefen.purchase.http;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.AESCrypt;
import com.valnefen.purchase.utils.MD5Crypt;
import com.valnefen.purchase.model.Report;
import com.valnefen.purchase.net.BaseHttpAsync;
import com.valnefen.purchase.util.PreferenceUtil;

public class HttpUtils_2 implements IConstants {
  private static final String TAG = "HttpUtils";
  /**
   * Read from the rebate.api.url system property, with a default; endpoints append their path
   * directly, so the value must end with a slash.
   */
  private static final String BASE_URL = System.getProperty("rebate.api.url", "http://api.rebate-app.example/");
  /**
   * Shared by every call, so a timeout or header set on it applies to all later requests.
   */
  private static AsyncHttpClient client = new AsyncHttpClient();

  private static void get(String url, RequestParams params,
      AsyncHttpResponseHandler responseHandler) {
    // The timeout is in milliseconds, so 5000 gives five seconds.
    client.setTimeout(5000);
    if (params == null) {
      params = new RequestParams();
    }
    Log.w("DEBUG", "URL : " + url);
    client.addHeader("Accept", "application/json");
    // Gets pass 0 to BaseHttpAsync together with the url, params and handler, while posts pass 1.
    BaseHttpAsync baseHttp = new BaseHttpAsync(0, url, params,
        responseHandler);
    client.get(url, params, baseHttp);
  }

  /**
   * Unlike the overload above, null params reach BaseHttpAsync and the request carries no params.
   */
  private static void get(String url, AsyncHttpResponseHandler responseHandler) {
    client.setTimeout(5000);
    Log.w("DEBUG", "URL : " + url);
    client.addHeader("Accept", "application/json");
    BaseHttpAsync baseHttp = new BaseHttpAsync(0, url, null,
        responseHandler);
    client.get(url, baseHttp);
  }

  private static void post(String url, RequestParams params,
      AsyncHttpResponseHandler responseHandler) {
    client.setTimeout(5000);
    if (params == null) {
      params = new RequestParams();
    }
    Log.w("DEBUG", "URL : " + url);
    client.addHeader("Accept", "application/json");
    BaseHttpAsync baseHttp = new BaseHttpAsync(1, url, params,
        responseHandler);
    client.post(url, params, baseHttp);
  }

  private static void post(String url, AsyncHttpResponseHandler responseHandler) {
    client.setTimeout(5000);
    Log.w("DEBUG", "URL : " + url);
    client.addHeader("Accept", "application/json");
    BaseHttpAsync baseHttp = new BaseHttpAsync(1, url, null,
        responseHandler);
    // Like the get overload without params, the request carries none and BaseHttpAsync receives
    // null.
    client.post(url, baseHttp);
  }
  
  /**
   * base get
   *
   * @param url
   * @param params
   * @param responseHandler
   */
  public static void baseHttpGet(String url, RequestParams params,
      AsyncHttpResponseHandler responseHandler) {
    client.setTimeout(5000);
    Log.w("DEBUG", "URL : " + url);
    client.addHeader("Accept", "application/json");
    // Params are passed as given, null included, and the handler receives the response without the
    // BaseHttpAsync wrapper.
    client.get(url, params, responseHandler);
  }

  /**
   * base post
   *
   * @param url
   * @param params
   * @param responseHandler
   */
  public static void baseHttpPost(String url, RequestParams params,
      AsyncHttpResponseHandler responseHandler) {
    client.setTimeout(5000);
    Log.w("DEBUG", "URL : " + url);
    client.addHeader("Accept", "application/json");
    // Works as baseHttpGet does, but sends a POST.
    client.post(url, params, responseHandler);
  }

  /**
   * Sends a PUT with the handler unwrapped, and replaces null params with an empty set.
   */
  private static void putForUpdateToken(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {

		client.setTimeout(5000);

		if (params == null) {
			params = new RequestParams();
		}

		Log.w("DEBUG", "URL : " + url);

		client.addHeader("Accept", "application/json");

		client.put(url, params, responseHandler);
	}

  public static void getNewHintInfo(String token,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", token);
		get(BASE_URL + "notifications", params, responseHandler);
	}

	/**
	 * Sends only an empty param set to the banner path.
	 */
	public static void getBannerList(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		get(BASE_URL + "banner", params, responseHandler);
	}

	/**
	 * Asks for page curpage of the goods list under the key new, with 20 items a page.
	 */
	public static void getGoodsList(int curpage,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("keys", "new");
		params.put("page", Integer.toString(curpage));
		params.put("perpage", "20");
		get(BASE_URL + "goodsList", params, responseHandler);
	}

	/**
	 * Sends the same request as getGoodsList, using the caller's key instead of new.
	 */
	public static void getGoodsListByKeys(String key, int curpage,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("keys", key);
		params.put("page", Integer.toString(curpage));
		params.put("perpage", "20");
		get(BASE_URL + "goodsList", params, responseHandler);
	}

	public static void getGoodsSort(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		get(BASE_URL + "goodsCate", params, responseHandler);
	}

	public static void getIndexRadios(int curPage,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		// curPage goes out as its decimal string.
		params.put("page", curPage + "");
		get(BASE_URL + "Radio", params, responseHandler);
	}

	// 签到
	public static void userSign(String token,
			AsyncHttpResponseHandler responseHandler) {
		// Sign-in is sent as a POST that carries only accessToken.
		RequestParams params = new RequestParams();
		params.put("accessToken", token);
		post(BASE_URL + "signin", params, responseHandler);
	}

	/**
	 * Reads both tokens from stored preferences rather than from the argument, then sends them
	 * with a PUT to the token path.
	 */
	public static void updateToken(String token, AsyncHttpResponseHandler responseHandler) {
	    			
	    			PreferenceUtil pf = new PreferenceUtil(MyApplication.getInstance());
	    			RequestParams params = new RequestParams();
	    			params.put("accessToken", pf.getAccessToken());
	    			params.put("refreshToken", pf.getRefreshToken());
	    			AESCrypt aesCrypt;
					try {
						aesCrypt = new AESCrypt();
					
	    				// refreshTokenEncry is the MD5 of the AES-encrypted refresh token. If
	    				// building it throws, the stack trace is printed and no request is sent,
	    				// so the handler is never called.
	    				params.put("refreshTokenEncry", MD5Crypt.encrypt(aesCrypt.encrypt(pf.getRefreshToken())));
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
	    			putForUpdateToken(BASE_URL + "token", params, responseHandler);
	    		
	    	}
	
	public static void getSystemConfig(AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		get(BASE_URL + "systemConf", params, responseHandler);
	}

	/**
	 * Posts the caller's params unchanged to baichuanLink, through the BaseHttpAsync wrapper.
	 */
	public static void getBaichuanLink(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		post(BASE_URL
				+ "baichuanLink", params, responseHandler);
	}

	public static void getMessageTypes(String token,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", token);
		get(BASE_URL + "messageCate", params, responseHandler);
	}

	/**
	 * id is sent as the page number, with cid and per_page also sent as strings.
	 */
	public static void getMessageList(String token, int id, int cid,
			int per_page, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", token);
		params.put("page", id + "");
		params.put("cid", cid + "");
		params.put("perpage", per_page + "");
		get(BASE_URL + "messageLists", params, responseHandler);
	}

	public static void postTaskReport(Report report,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", report.getAccessToken());
		params.put("imgid", report.getImgid());
		params.put("taskid", report.getTaskid());
		params.put("reptype", report.getReptype());
		// content is always sent empty.
		params.put("content", "");
		post(BASE_URL + "ReportZanImg", params, responseHandler);
	}

	// 提交游戏积分
	public static void sendGameScore(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		get(BASE_URL + "sendGameScore", params, responseHandler);
	}

	// 游戏回调
	public static void sendCallbackGame(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		get(BASE_URL + "callbackGame", params, responseHandler);
	}

	// 游戏根据积分换返利
	public static void sendGameMoney(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		get(BASE_URL + "GameMoney", params, responseHandler);
	}

	/**
	 * accessToken is left out when token is null or empty, so the request then carries taskid
	 * alone.
	 */
	public static void getGameTaskInfo(String taskid, String token,
			AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("taskid", taskid);
		if(token != null && token.length() > 0)
			params.put("accessToken", token);
		get(BASE_URL + "getGameInfo", params, responseHandler);
	}
	
	/**
	 * Sends only the given accessToken to the newMessageCount path.
	 */
	public static void getMessageCount(String token, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", token);
		get(BASE_URL + "newMessageCount", params, responseHandler);
	}
	
}
