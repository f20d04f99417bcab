/*
 * Wraps a caller's Volley listener so an expired token is renewed before the caller sees a
 * response. onResponse reads status; 9998 sends a PUT to the token endpoint with the stored access
 * and refresh tokens plus an AES-then-MD5 digest of the refresh token, while any other status goes
 * straight to the caller's listener. On a successful refresh TokenResponse saves both new tokens
 * in PreferenceUtil, writes the new access token into the saved params and replays the original
 * GET or POST with the original listeners.
 */
package com.valnefen.purchase.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.AESCrypt;
import com.valnefen.purchase.utils.MD5Crypt;
import com.valnefen.purchase.util.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpResponse implements Response.Listener<String>,
		IConstants {

	NetUtil mNetUtil;
	PreferenceUtil pf;
	Map<String, String> mParams;
	Response.Listener<String> mListener;
	Response.ErrorListener mError;
	String mUrl;
	String mTag;

	/**
	 * Compared against Request.Method.GET and POST when replaying; any other method value stores
	 * the new tokens but sends nothing again.
	 */
	int mMethod;// 0-get 1-post

	public BaseHttpResponse(Context context, NetUtil netUtil, int method,
			String tag, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener error) {
		super();
		mListener = listener;
		mNetUtil = netUtil;
		mParams = params;
		pf = new PreferenceUtil(context);
		mUrl = url;
		mTag = tag;
		mError = error;
		mMethod = method;
	}

	@Override
	public void onResponse(String response) {
		try {
			// status 9998: the access token has expired and must be refreshed
			if (Integer.parseInt(new JSONObject(response).getString("status")) == 9998) {
				Map<String, String> tokenParam = new HashMap<String, String>();
				tokenParam.put("accessToken", pf.getAccessToken());
				tokenParam.put("refreshToken", pf.getRefreshToken());
				try {
					AESCrypt aesCrypt = new AESCrypt();
					String refreshTokenEncrypt = aesCrypt.encrypt(pf.getRefreshToken());
					// The AES ciphertext is hashed with MD5, so the server receives only a digest;
					// if either step throws, refreshTokenEncry is left out and the refresh request
					// is still sent.
					refreshTokenEncrypt = MD5Crypt.encrypt(refreshTokenEncrypt);
					tokenParam.put("refreshTokenEncry", refreshTokenEncrypt);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mNetUtil.put("", "http://api.savings.example/token", tokenParam,
						new TokenResponse(), new TokenError());

			} else {
				if (mListener != null)
					mListener.onResponse(response);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (mError != null)
				mError.onErrorResponse(new VolleyError(e));
		}
	}

	/**
	 * Forwards a failed refresh request to the original caller's error listener, if any.
	 */
	private class TokenError implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (mError != null)
				mError.onErrorResponse(error);
		}
	}

	private class TokenResponse implements Response.Listener<String>,
			IConstants {

		@Override
		public void onResponse(String response) {
			try {
				JSONObject json = new JSONObject(response);
				int status = Integer.parseInt(json.getString("status"));

				// Status 1 means the refresh succeeded; any other status reports the raw response
				// text to the caller as a VolleyError.
				if (status == 1) {
					pf.setAccessToken(json.getJSONObject("data").getString(
							"access_token"));

					pf.setRefreshToken(json.getJSONObject("data").getString(
							"refresh_token"));

					// Replaces accessToken only when the original params already carried one, so
					// requests without a token are replayed unchanged.
					if (mParams != null && mParams.get("accessToken") != null) {
						mParams.put("accessToken", pf.getAccessToken());
					}

					// repeat the original request with the new token
					if (mMethod == Request.Method.GET) {
						if (mParams != null)
							mNetUtil.get(mTag, mUrl, mParams, mListener,mError);
						else
							mNetUtil.get(mTag, mUrl, mListener,mError);
					} else if (mMethod == Request.Method.POST)
						mNetUtil.post(mTag, mUrl, mParams, mListener,mError);
				} else if (mError != null) {
					mError.onErrorResponse(new VolleyError(response));
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
