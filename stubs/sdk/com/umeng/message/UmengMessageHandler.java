// Stand-in for the Umeng push SDK's message handler: the app overrides what a custom message does.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	/**
	 * A message of the custom type; the SDK does nothing with it itself.
	 */
	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
