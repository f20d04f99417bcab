/*
 * Turns a Umeng push message into a system notification that opens an app activity when tapped.
 * onReceiveMessage stores the context and message. showNotify first tries the numeric "type" path
 * in getIntent, which also loads mExtra, the title and the text into static fields, and then falls
 * back to the string "type" path. The chosen intent is wrapped in a PendingIntent and posted. The
 * type, title, text and extras fields are static and shared by every instance.
 */
package com.valnefen.purchase.umeng_message_push_sdk_lib;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.List;
import java.util.Map;

/**
 * 通知所需实现的接口
 * 
 */
public class IMessagePushNotifyListener {

	// 推送消息类型
	// 0：unknown
	// 1：打开应用
	// 2：打开任务
	// 3：打开URL
	// 4：打开商品列表
	// 5：更新消息
	private static final int UMSG_NOKNOWN = 0;
	private static final int UMSG_OPEN_MAIN = 1;
	private static final int UMSG_OPEN_TASKINFO = 2;
	private static final int UMSG_OPEN_URL = 3;
	private static final int UMSG_OPEN_GOODSLIST = 4;
	private static final int UMSG_OPEN_UPDATE = 5;

	/**
	 * Set by getCommonParams from the "type" extra, and reset to UMSG_NOKNOWN when parsing fails.
	 */
	private static int mMessageType = UMSG_NOKNOWN;
	private static String mTitle = "";
	private static String mText = "";

	/**
	 * Assigned from the current message in getIntent, which must run before getIntentByStringType
	 * reads it.
	 */
	private static Map<String, String> mExtra = null;

	private Context mContext;
	 NotificationManager mNotificationManager;
	@SuppressWarnings("unused")
	private final String PUSH_TYPE_LIVE = "valnefen_push_type_live";
	@SuppressWarnings("unused")
	private final String PUSH_TYPE = "valnefen_push_type";
	/**
	 * Single id passed to notify, so each new push replaces the notification shown before rather
	 * than adding another.
	 */
	private final int ID_CUNQIANGUAN_NOTIFICATION = 1000;
	private final String NOTIFICATION_CLICK_ACTION = "valnefen_notify_click";
	private final String NOTIFICATION_DELETED_ACTION = "valnefen_notify_delete";
	/**
	 * Prefix that makes the fully qualified activity names passed to getComponent.
	 */
	private final String APP_PACKAGE_MAIN = "com.valnefen.purchase.activity.";

	private boolean mIsRegisted = false;

	private final String PACKAGE = "com.valnefen.purchase";

	// 应用程序状态，0:安装但是未打开过；1：已打开处在前台；2：已打开处在后台
	private final int STATUS_APP_CLOSE = 0;
	private final int STATUS_APP_FRONT = 1;
	private final int STATUS_APP_BACK = 2;

	private UMessage mMsg;
	private AppPreferencesUtils mPreUtils;

	public IMessagePushNotifyListener() {

	}

	public void onReceiveMessage(Context context, UMessage msg) {
		// Built once with the first context and then reused for later messages.
		if (mPreUtils == null) {
			mPreUtils = new AppPreferencesUtils(context);
		}
		mContext = context;
		mMsg = msg;
		// A message without extras is only logged, and no notification is shown.
		if (msg.extra == null) {
			Log.e("msg", "extra:null");
		} else {
			showNotify();
		}
	}

	private void showNotify() {
		// getIntent must run first because it loads mExtra and the title and text, which the
		// fallback reads and may overwrite.
		Intent intent = getIntent();
		if (intent == null) {
			intent = getIntentByStringType();
			if (intent == null) {
				return;
			}
		}
		showNotification(intent);
	}

	private void showNotification(Intent intent) {
		NotificationManager nm = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		// R resolves to this package's own R class, not the app's.
		notification.icon = R.mipmap.ic_launcher;
		notification.tickerText = mTitle;
		notification.when = System.currentTimeMillis();
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_ALL;

		// Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent left from an
		// earlier push takes this intent's extras.
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(mContext, mTitle, mText, pIntent);

		nm.notify(ID_CUNQIANGUAN_NOTIFICATION, notification);
	}

	/**
	 * Fallback for string types. It overwrites the title, and takes the body from "msg", not
	 * "text". A missing "type" key yields no intent.
	 */
	private Intent getIntentByStringType() {
		String type = mExtra.get("type");
		if (type == null) {
			return null;
		}
		Intent intent = null;
		mTitle = mExtra.get("title");
		mText = mExtra.get("msg");
		// Praise, comment and follower types are gated by preference switches that default to
		// true. System and order types build an intent without a switch check, and any other type
		// returns null.
		if (type.equals("zan_msg")) {
			if (mPreUtils.getBooleanExtra("message_praise_key", true)) {
				ComponentName activity = getComponent(APP_PACKAGE_MAIN + "PraiseMessageActivity");
				if( activity != null ){
					intent = new Intent();
					intent.setComponent(activity);
				}
			}else{
				Log.e("config", "zan:false");
			}
		} else if (type.equals("comment_msg")) {
			if (mPreUtils.getBooleanExtra("message_comment", true)) {
				ComponentName activity = getComponent(APP_PACKAGE_MAIN + "CommentMessageDetailsActivity");
				if( activity != null ){
					intent = new Intent();
					intent.setComponent(activity);
				}
			}else{
				Log.e("config", "comment:false");
			}
		} else if (type.equals("fens_msg")) {
			if (mPreUtils.getBooleanExtra("message_attention", true)) {
				
				ComponentName activity = getComponent(APP_PACKAGE_MAIN + "AttentionMessageDetailsActivity");
				if( activity != null ){
					intent = new Intent();
					intent.setComponent(activity);
				}
			}else{
				Log.e("config", "fans:false");
			}
		} else if (type.equals("system_msg")) {
				ComponentName activity = getComponent(APP_PACKAGE_MAIN + "SystemMessageDetailsActivity");
				if( activity != null ){
					intent = new Intent();
					intent.setComponent(activity);
				}
		} else if (type.equals("person_order")) {
			ComponentName activity = getComponent(APP_PACKAGE_MAIN + "ShoppingOrderActivity");
			if( activity != null ){
				intent = new Intent();
				intent.setComponent(activity);
			}
		}
		Log.e("intent2", intent==null?"null":intent.toString());
		return intent;
	}

	private Intent getIntent() {
		Intent intent = null;
		mExtra = mMsg.extra;
		ComponentName activity = null;
		getCommonParams();
		// Types 1, 3 and 5 pass this range check but match no case, so only 2 and 4 can produce an
		// intent here, and everything else goes to the string fallback.
		if (mMessageType >= UMSG_OPEN_MAIN && mMessageType <= UMSG_OPEN_UPDATE) {
			switch (mMessageType) {
			case UMSG_OPEN_TASKINFO:
				// For example, extras type=2, task_type=3 and task_id=abc give an intent to
				// TaskInfoActivity with int extra type=3 and taskid "abc". A non-numeric task_type
				// makes parseInt throw NumberFormatException out of this method.
				if (mExtra.get("task_type") != null
						&& mExtra.get("task_id") != null) {
					activity = getComponent(APP_PACKAGE_MAIN + "TaskInfoActivity");
					if (activity != null) {
						intent = new Intent();
						intent.setComponent(activity);
						intent.putExtra("type",
								Integer.parseInt(mExtra.get("task_type")));
						intent.putExtra("taskid", mExtra.get("task_id"));
					}
				}
				break;
			case UMSG_OPEN_GOODSLIST:
				if (mExtra.get("goods_title") != null
						&& mExtra.get("goods_key") != null) {
					activity = getComponent(APP_PACKAGE_MAIN + "ShoppingTypeDetailsActivity");
					if (activity != null) {
						intent = new Intent();
						intent.setComponent(activity);
						intent.putExtra("shopping_goods_type",
								mExtra.get("goods_key"));
						intent.putExtra("shopping_goods_title",
								mExtra.get("goods_title"));
					}
				}
				break;

			}
		}
		return intent;

	}

	/**
	 * A missing or non-numeric "type" makes parseInt throw, and the catch then sets the type to 0
	 * and the title and text to empty. For example, type "zan_msg" ends here as 0 and is handled
	 * by the string path.
	 */
	private static void getCommonParams() {
		try {
			mMessageType = Integer.parseInt(mExtra.get("type"));
			mTitle = mExtra.get("title");
			mText = mExtra.get("text");
		} catch (Exception e) {
			mMessageType = UMSG_NOKNOWN;
			mTitle = "";
			mText ="";
		}
	}

	// 获取应用程序状态值
	private int getAppStatus() {
		int status = STATUS_APP_CLOSE;
		ActivityManager am = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(PACKAGE)
					|| !info.baseActivity.getPackageName().equals(PACKAGE))
				continue;
			return status;
		}
		List<ActivityManager.RunningAppProcessInfo> pinfoList = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : pinfoList) {
			if (appProcess.processName.equals(PACKAGE)) {
				if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return STATUS_APP_BACK;
				} else {
					return STATUS_APP_FRONT;
				}
			}

		}
		return status;
	}

	// 获取指定包名类的COmponentNamme(更方便创建Intent对象)
	private ComponentName getComponent(String class_name) {
		// The package is always com.valnefen.purchase, and class_name must be fully qualified. A
		// non-null ComponentName is always returned.
		return new ComponentName(PACKAGE, class_name);
	}
}
