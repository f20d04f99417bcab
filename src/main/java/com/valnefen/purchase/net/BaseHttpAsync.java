package com.valnefen.purchase.net;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnefen.purchase.http.UpdateTokenHttpResponseHandler;

/**
 * The older requests' wrapper (HttpUtils_2): the app's UpdateTokenHttpResponseHandler (a 9998
 * status refreshes the token and resends; type 0 = GET, 1 = POST), which hands each reply on in
 * the forms the older handlers override: onSuccess(int, String) and onFailure(Throwable, String).
 */
public class BaseHttpAsync extends UpdateTokenHttpResponseHandler {

	public BaseHttpAsync(int type, String url, RequestParams params,
			final AsyncHttpResponseHandler handler) {
		super(type, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				handler.onStart();
			}

			@Override
			public void onSuccess(String content) {
				handler.onSuccess(200, content);
			}

			@Override
			public void onFailure(Throwable error) {
				handler.onFailure(error, error.getMessage());
			}

			@Override
			public void onFinish() {
				handler.onFinish();
			}
		});
	}
}
