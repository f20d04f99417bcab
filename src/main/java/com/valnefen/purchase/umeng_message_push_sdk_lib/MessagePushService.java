/*
 * Receives Umeng push intents, parses the "body" extra as JSON into a UMessage, and records a
 * click for it with UTrack. It then hands the message to one listener instance shared across all
 * calls through a Handler post.
 */
package com.valnefen.purchase.umeng_message_push_sdk_lib;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MessagePushService extends UmengBaseIntentService {
	private static final String TAG = MessagePushService.class.getName();
	private static IMessagePushNotifyListener mMessageNotify = new IMessagePushNotifyListener();
	private static boolean mEvaluateCfg = false;
	private static boolean mFollowCfg = false;
	private static boolean mPraiseCfg = false;
 
	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);		
		try {
			String message = intent.getStringExtra("body");
			// A missing or malformed body throws here and is only logged, so no click is tracked
			// and no notification is shown.
			final UMessage msg = new UMessage(new JSONObject(message));
		    UTrack.getInstance(getApplicationContext())
		          .trackMsgClick(msg);

		    // A Handler made without a Looper argument binds to the looper of the thread running
		    // onMessage. The listener then runs later on that thread, outside this try block.
		    Handler handler = new Handler();

		    handler.post(new Runnable() {

		        @Override
		        public void run() {
		            if (mMessageNotify != null) {
		            	Log.d("error", "onReceiveMessage");
		                mMessageNotify.onReceiveMessage(getApplicationContext(), msg);   
		            }
		        }
		    });
        } catch (Exception e) {
        	Log.d("error", String.valueOf(e.getMessage()));
        }
	}

}
