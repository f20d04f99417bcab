/*
 * Turns a push message's key-value extras into one status-bar notification whose tap opens a
 * screen chosen by the numeric "type" extra. showNotification stores the map in static fields,
 * getCommonParams parses type, title and text from it, and each branch builds an Intent only when
 * the extras that screen needs are present, then hands it to showNotify. getUpdate and showNotify
 * read those same static fields, so they rely on showNotification having set them first in the
 * same call. Whether the app is running decides if a tap targets an activity directly or goes
 * through the app's launch intent.
 */
package com.valnefen.purchase.umeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.GoodsViewActivity;
import com.valnefen.purchase.activity.MainPageActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.activity.UpdateActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.util.GlobalFunc;

import java.util.Map;

public class UMengNotification
{
	private static final int UMSG_NOKNOWN = 0;

	private static final int UMSG_OPEN_MAIN = 1;
	private static final int UMSG_OPEN_TASKINFO = 2;
	private static final int UMSG_OPEN_URL = 3;
	private static final int UMSG_OPEN_GOODSLIST = 4;
	private static final int UMSG_OPEN_UPDATE = 5;

	private static final int ID_CUNQIANGUAN_NOTIFICATION = 4098;

	/**
	 * Parsed from the latest extras map; stays UMSG_NOKNOWN when "type" is missing or not a
	 * number.
	 */
	private static int mMessageType = UMSG_NOKNOWN;
	private static String mTitle = "";
	private static String mText = "";
	private static Map<String, String> mExtra = null;

	public static void showNotification(Map<String, String> extra)
	{
		mExtra = extra;

		getCommonParams();

		// Drops unknown and out-of-range types: for example type "7", or a missing type reset to 0
		// by getCommonParams, posts nothing.
		if (mMessageType < UMSG_OPEN_MAIN || mMessageType > UMSG_OPEN_UPDATE)
		{
			return;
		}

		if (MyApplication.getInstance().isAppRunning())
		{
			switch (mMessageType)
			{
				case UMSG_OPEN_MAIN:
				{
					Intent intent = new Intent(MyApplication.getInstance(), MainPageActivity.class);

					showNotify(intent);
				}
				break;
				case UMSG_OPEN_TASKINFO:
					// Task screens need both task_type and task_id, and task_type is passed on as
					// an int, so it has to be a decimal number.
					if (mExtra.get("task_type") != null && mExtra.get("task_id") != null)
					{
						Intent intent = new Intent(MyApplication.getInstance(), TaskInfoActivity.class);
						intent.putExtra("type", Integer.parseInt(mExtra.get("task_type")));
						intent.putExtra("taskid", mExtra.get("task_id"));

						showNotify(intent);
					}
				break;
				case UMSG_OPEN_URL:
					if (mExtra.get("web_url") != null)
					{
						Intent intent = new Intent(MyApplication.getInstance(), WebViewActivity.class);
						intent.putExtra("intent_data", mExtra.get("web_url"));
						// The bottom bar defaults to shown when web_bottom_bar is absent;
						// otherwise only a case-insensitive "true" enables it, so "yes" turns it
						// off.
						intent.putExtra("intent_bottom_bar", mExtra.get("web_bottom_bar") == null ? true : Boolean.parseBoolean(mExtra.get("web_bottom_bar")));

						showNotify(intent);
					}
				break;
				case UMSG_OPEN_GOODSLIST:
					if (mExtra.get("goods_title") != null && mExtra.get("goods_key") != null) 
					{
						Intent intent = new Intent(MyApplication.getInstance(), GoodsViewActivity.class);
						intent.putExtra("title", mExtra.get("goods_title"));
						intent.putExtra("key", mExtra.get("goods_key"));
						
						showNotify(intent);
					}
				break;
				case UMSG_OPEN_UPDATE:

					// Posts only when getUpdate finds a newer version code together with both a
					// URL and update info.
					if (getUpdate())
					{
						Intent intent = new Intent(MyApplication.getInstance(), UpdateActivity.class);
						intent.putExtra("update_url", mExtra.get("update_url"));
						intent.putExtra("update_info", mExtra.get("update_info"));
						intent.putExtra("update_version", mExtra.get("update_version"));
						showNotify(intent);
					}

				break;
			} 
		}
		else
		{
			switch (mMessageType)
			{
				case UMSG_OPEN_MAIN:
				{
					// With the app not running, the main-screen case uses the package's launch
					// intent, with CLEAR_TOP and NEW_TASK added so the launch activity opens at
					// the top of its task.
					Intent intent = MyApplication.getInstance().getPackageManager().getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					showNotify(intent);
				}
				break;
				case UMSG_OPEN_TASKINFO:
					if (mExtra.get("task_type") != null && mExtra.get("task_id") != null)
					{
						Intent intent = new Intent(MyApplication.getInstance(), TaskInfoActivity.class);
						intent.putExtra("type", Integer.parseInt(mExtra.get("task_type")));
						intent.putExtra("taskid", mExtra.get("task_id"));

						showNotify(intent);
					}
				break;
				case UMSG_OPEN_URL:
					if (mExtra.get("web_url") != null)
					{
						Intent intent = new Intent(MyApplication.getInstance(), WebViewActivity.class);
						intent.putExtra("intent_data", mExtra.get("web_url"));
						intent.putExtra("intent_bottom_bar", mExtra.get("web_bottom_bar") != null ? Boolean.parseBoolean(mExtra.get("web_bottom_bar")) : true);
						showNotify(intent);
					}
				break;
				case UMSG_OPEN_GOODSLIST:
					if (mExtra.get("goods_title") != null && mExtra.get("goods_key") != null) 
					{
						Intent intent = new Intent(MyApplication.getInstance(), GoodsViewActivity.class);
						intent.putExtra("title", mExtra.get("goods_title"));
						intent.putExtra("key", mExtra.get("goods_key"));
						
						showNotify(intent);
					}
				break;
				case UMSG_OPEN_UPDATE:

					if (getUpdate())
					{
						// Unlike the running branch, an update while the app is not running opens
						// the launch activity and passes none of the update extras.
						Intent intent = MyApplication.getInstance().getPackageManager().getLaunchIntentForPackage(MyApplication.getInstance().getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						showNotify(intent);
					}

				break;

			} 

		}
	}

	/**
	 * Fills the shared type, title and text from mExtra; any exception, such as a null map or a
	 * non-numeric "type", resets all three so the message is dropped.
	 */
	private static void getCommonParams()
	{
		try
		{
			mMessageType = Integer.parseInt(mExtra.get("type"));
			mTitle = mExtra.get("title");
			mText = mExtra.get("text");
		}
		catch (Exception e)
		{
			mMessageType = UMSG_NOKNOWN;
			mTitle = "";
			mText = "";
		}
	}

	private static boolean getUpdate()
	{
		// Compares integer version codes: with current 12, update_version "15" passes this check,
		// while "12", "10" or a missing value (treated as 12) returns false.
		int curVersion = Integer.parseInt(GlobalFunc.getVersionCode(MyApplication.getInstance()));
		int httpVersion = mExtra.get("update_version") == null ? curVersion : Integer.parseInt(mExtra.get("update_version"));

		if (httpVersion <= curVersion) return false;

		if (mExtra.get("update_url") == null) return false;

		if (mExtra.get("update_info") == null) return false;

		return true;
	}
	/**
	 * Posts with the shared title and text; the fixed ID makes each new message replace one still
	 * shown from this class, and FLAG_AUTO_CANCEL removes it when tapped.
	 */
	private static void showNotify(Intent intent)
	{
		NotificationManager nm = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();

		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = mTitle;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_ALL;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and overwrites
		// its extras with the latest ones.
		PendingIntent pIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(MyApplication.getInstance(), mTitle, mText, pIntent);
		nm.notify(ID_CUNQIANGUAN_NOTIFICATION, notification);
	}
}
