// Stand-in for the Umeng social SDK's platform handler: every platform client counts as installed, so share and sign-in go ahead.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/**
	 * Registration with the SDK; the local service serves every platform without it.
	 */
	public void addToSocialSDK() {
	}

	/**
	 * The local service stands in for the platform's client app, so it is always there.
	 */
	public boolean isClientInstalled() {
		return true;
	}

	/**
	 * Activity result of an authorization; the local sign-in starts no activity, so there is none.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
