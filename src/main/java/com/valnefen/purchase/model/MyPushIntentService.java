/*
 * Handles an incoming push intent: parses the JSON in its body extra into a UMessage, records a
 * click on it with UTrack, then posts a Runnable to the handler that shows a notification built
 * from msg.extra.
 */
package com.valnefen.purchase.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.umeng.UMengNotification;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {
	private final String TAG = MyPushIntentService.class.getName();
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this service, which
	 * is where the notification Runnable runs.
	 */
	Handler mHandler = new Handler();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// Any failure, including a missing body extra or invalid JSON, is swallowed, so neither
		// the click is tracked nor a notification shown.
		try {
			String message = intent.getStringExtra("body");
			final UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(MyApplication.getInstance()).trackMsgClick(msg);

			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					UMengNotification.showNotification(msg.extra);
				}
			});
			
		} catch (Exception e) {
		}
	}
}
