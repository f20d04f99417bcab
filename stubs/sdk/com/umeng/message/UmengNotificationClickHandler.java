// Stand-in for the Umeng push SDK's notification-click handler: opens the app, a page or the message's activity.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengNotificationClickHandler {

	/**
	 * A click on a notification of the custom action; the SDK does nothing with it itself.
	 */
	public void dealWithCustomAction(Context context, UMessage msg) {
	}

	/**
	 * Starts the app's launcher activity.
	 */
	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens the message's URL in a browser.
	 */
	public void openUrl(Context context, UMessage msg) {
		if (msg.url != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msg.url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Starts the activity the message names, with its extra pairs as string extras.
	 */
	public void openActivity(Context context, UMessage msg) {
		if (msg.activity == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, msg.activity);
		if (msg.extra != null) {
			for (Map.Entry<String, String> e : msg.extra.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
