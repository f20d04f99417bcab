/*
 * Posts params asynchronously through one AsyncHttpClient after rewriting the URL with
 * NetUtil.legacyUrl.
 */
package com.valnefen.purchase.net;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class FileRequest {
	public AsyncHttpClient fileClient = new AsyncHttpClient();
	
	public void post(final String url, RequestParams params, AsyncHttpResponseHandler listener) {
        // Set on the shared client, so the header also applies to any other request made through
        // fileClient.
        fileClient.addHeader("Accept", "application/json");
        fileClient.post(NetUtil.legacyUrl(url), params, listener);
    }

}
