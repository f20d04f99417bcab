/*
 * Entry point for multipart uploads: each method posts the given RequestParams to its own fixed
 * endpoint through one shared FileRequest, passing the caller's handler through unchanged. The
 * NetManager built from the context is not used by these methods.
 */
package com.valnefen.purchase.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class FileNetworkManager {
	public NetManager netManager ;
	public FileRequest fRequest = new FileRequest();
	public FileNetworkManager(Context context){
		netManager = new NetManager(context);
	}
	
	public void updateUserPhoto(RequestParams params, AsyncHttpResponseHandler listener){
		fRequest.post("http://api.savings.example/user", params, listener);
	}

	public void postPresent_tupian(RequestParams requestParams,
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		fRequest.post("http://api.savings.example/imgtaskupload", requestParams, asyncHttpResponseHandler);
		
	}
}
