// Stand-in for the Umeng push SDK's tracker: message statistics are not sent anywhere, so tracking is a no-op.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static final UTrack sInstance = new UTrack();

	public static UTrack getInstance(Context context) {
		return sInstance;
	}

	/**
	 * Reports a message click; nothing is sent.
	 */
	public void trackMsgClick(UMessage msg) {
	}
}
