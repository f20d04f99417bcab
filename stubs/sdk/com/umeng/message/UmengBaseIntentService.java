// Stand-in for the Umeng push SDK's base intent service: each started intent reaches onMessage on the service's worker thread.
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	/**
	 * Called with each message intent; the message JSON is in the "body" extra.
	 */
	protected void onMessage(Context context, Intent intent) {
	}
}
