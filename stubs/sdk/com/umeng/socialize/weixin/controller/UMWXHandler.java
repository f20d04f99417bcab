// Stand-in for the Umeng social SDK's WeChat handler (chat or Moments).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

	private boolean mToCircle;
	private boolean mShowCompressToast = true;

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/**
	 * True makes this the Moments handler.
	 */
	public void setToCircle(boolean toCircle) {
		mToCircle = toCircle;
	}

	public void showCompressToast(boolean show) {
		mShowCompressToast = show;
	}

	/**
	 * Whether the WeChat sign-in may be renewed by its refresh token; the local sign-in never expires.
	 */
	public void setRefreshTokenAvailable(boolean available) {
	}
}
