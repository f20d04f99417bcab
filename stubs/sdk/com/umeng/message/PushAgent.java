// Stand-in for the Umeng push SDK's agent: keeps the switch, service class, handlers and aliases the app sets, and hands pushed messages to that service.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.proguard.k;

import org.json.JSONException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushAgent {

	/**
	 * The extra that carries the message JSON to the push intent service.
	 */
	public static final String EXTRA_BODY = "body";

	private static PushAgent sInstance;

	private volatile boolean mEnabled;
	private volatile Class<? extends UmengBaseIntentService> mServiceClass;
	private volatile UmengMessageHandler mMessageHandler;
	private volatile UmengNotificationClickHandler mClickHandler;
	/** Alias type -> alias. */
	private final Map<String, String> mAliases = new ConcurrentHashMap<String, String>();

	private PushAgent() {
	}

	/**
	 * One agent per process.
	 */
	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	/**
	 * Turns push on; messages are handed in only while it is on.
	 */
	public void enable() {
		mEnabled = true;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	/**
	 * Start-up statistics of the real SDK; nothing to do here.
	 */
	public void onAppStart() {
	}

	/**
	 * The service that receives each message through onMessage.
	 */
	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
		mServiceClass = serviceClass;
	}

	/**
	 * Kept for messages when no push service class is set; this stand-in hands messages only to the
	 * service class (deliverMessage), which the app sets.
	 */
	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	/**
	 * Kept for clicks on the SDK's own notifications; this stand-in shows none.
	 */
	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	/**
	 * Binds the alias under its type, replacing an earlier alias of that type.
	 *
	 * @throws k.e when the SDK refuses the alias (never here)
	 * @throws JSONException when the SDK's reply can't be read (never here)
	 */
	public boolean addAlias(String alias, String type) throws k.e, JSONException {
		if (alias == null || type == null) {
			return false;
		}
		mAliases.put(type, alias);
		return true;
	}

	/**
	 * Unbinds the alias; false when that type is not bound to it.
	 */
	public boolean removeAlias(String alias, String type) {
		if (alias == null || type == null) {
			return false;
		}
		return mAliases.remove(type, alias);
	}

	/**
	 * The alias bound under the type, or null.
	 */
	public String getAlias(String type) {
		return mAliases.get(type);
	}

	/**
	 * Delivers a pushed message the way the push service does: starts the service class set with
	 * setPushIntentServiceClass, with the message JSON in the "body" extra. Nothing is started while
	 * push is off or no service class is set.
	 *
	 * @return the intent that was started, or null when the message was not delivered
	 */
	public static Intent deliverMessage(Context context, String body) {
		PushAgent agent = getInstance(context);
		Class<? extends UmengBaseIntentService> serviceClass = agent.mServiceClass;
		if (!agent.mEnabled || serviceClass == null) {
			return null;
		}
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(EXTRA_BODY, body);
		context.startService(intent);
		return intent;
	}
}
