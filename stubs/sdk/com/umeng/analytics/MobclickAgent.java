// Stand-in for the Umeng analytics SDK: page statistics are not collected here, so every call is a no-op.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Marks the start of a page; nothing is recorded.
	 */
	public static void onResume(Context context) {
	}

	/**
	 * Marks the end of a page; nothing is recorded.
	 */
	public static void onPause(Context context) {
	}

	/**
	 * Counts an event; nothing is recorded.
	 */
	public static void onEvent(Context context, String eventId) {
	}

	/**
	 * Whether crashes are reported; none are collected here.
	 */
	public static void setCatchUncaughtExceptions(boolean enabled) {
	}
}
