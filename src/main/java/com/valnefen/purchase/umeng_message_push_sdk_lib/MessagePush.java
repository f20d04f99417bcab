/*
 * Static wrapper around the Umeng PushAgent. initMessagePushOnApplicationCreate must run first,
 * because it stores the agent that the alias and notification methods use. It also enables push
 * and requests the registration id. Binding and unbinding an alias each run on a new thread, and
 * any exception there is only printed.
 */
package com.valnefen.purchase.umeng_message_push_sdk_lib;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

public class MessagePush {

	private static PushAgent mPushAgent;
	private static Context mContext;

	// 在MAinApplication创建时初始化
	public static void initMessagePushOnApplicationCreate(Context context) {
		//开启推送服务
		mPushAgent = PushAgent.getInstance(context);
		mContext = context;
		if (mPushAgent != null) {
			mPushAgent.enable();
		}
		UmengRegistrar.getRegistrationId(context);
	}

	// 每次启动时调用
	public static void initMessagePushOnActivityCreate(Context context) {
		PushAgent.getInstance(context).onAppStart();
	}

	// 绑定alias
	public static void addAlias(final String key, final String alias) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The SDK call takes the alias first and then the key, which is the reverse of
					// this method's parameter order.
					mPushAgent.addAlias(alias, key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// 解绑别名
	public static void delAlias(final String key, final String alias) {
		new Thread() {
			@Override
			public void run() {
				try {
					mPushAgent.removeAlias(alias, key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}


	/*------------------------------------以下是通知需用要用到的方法---------------------------------------*/
	// 通知初始化 ，应写在MAiActivity的onCreate方法中
	public static void initMessagePushNotifyOnMainActivityCreate() {
		// Routes incoming pushes to MessagePushService, whose onMessage builds the notification.
		mPushAgent.setPushIntentServiceClass(MessagePushService.class);
	}
}
