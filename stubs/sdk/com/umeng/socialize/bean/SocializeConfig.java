// Stand-in for the Umeng social SDK's configuration.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	private boolean mToastClosed;

	/**
	 * The SDK's own toasts are off; this stand-in shows none anyway.
	 */
	public void closeToast() {
		mToastClosed = true;
	}

	/**
	 * The handler waiting for the activity result of this request code. Sign-in here starts no
	 * other activity, so no handler ever waits: always null.
	 */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
