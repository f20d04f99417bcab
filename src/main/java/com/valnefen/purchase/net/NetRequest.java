package com.valnefen.purchase.net;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * One request of the older screens (NetUtil) on MyApplication's request queue: the reply as text,
 * the params (if any) as the form body. The address goes through NetUtil.legacyUrl.
 */
public class NetRequest extends StringRequest {

	private final Map<String, String> mParams;

	public NetRequest(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, NetUtil.legacyUrl(url), listener, errorListener);
		mParams = params;
	}

	/**
	 * A request without a body; a GET's query is already in the url.
	 */
	public NetRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		this(method, url, null, listener, errorListener);
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}
}
