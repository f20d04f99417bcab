// Stand-in for the MeChat customer-chat client: init succeeds, and a conversation is recorded with the user info it was given instead of opening a chat screen.
package com.mechat.mechatlibrary;

import android.content.Context;

import com.mechat.mechatlibrary.callback.OnInitCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MCClient {

	private static final MCClient sInstance = new MCClient();

	/** The user info set last through MCUserConfig; null before any. */
	private static Map<String, String> sUserInfo;

	/** The user info of each conversation started, oldest first. */
	private static final List<Map<String, String>> sConversations = new ArrayList<Map<String, String>>();

	private MCClient() {
	}

	/**
	 * There is no chat service to reach, so init succeeds at once.
	 */
	public static void init(Context context, String appKey, OnInitCallback callback) {
		if (callback != null) {
			callback.onSuccess("success");
		}
	}

	public static MCClient getInstance() {
		return sInstance;
	}

	static synchronized void setUserInfo(Map<String, String> userInfo) {
		sUserInfo = userInfo == null ? null : new HashMap<String, String>(userInfo);
	}

	/**
	 * Records a conversation with the current user info (an empty map when none was set); no
	 * screen opens.
	 */
	public synchronized void startMCConversationActivity(MCOnlineConfig config) {
		sConversations.add(sUserInfo == null ? new HashMap<String, String>()
				: new HashMap<String, String>(sUserInfo));
	}

	/**
	 * The user info of every conversation started so far, oldest first.
	 */
	public static synchronized List<Map<String, String>> getConversations() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(sConversations));
	}
}
