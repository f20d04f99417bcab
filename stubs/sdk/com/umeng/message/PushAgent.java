// Stand-in for the Umeng push SDK's agent: keeps the switch, service class and aliases the app sets, and hands pushed messages to that service.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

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
	 * Binds the alias under its type, replacing an earlier alias of that type.
	 */
	public boolean addAlias(String alias, String type) {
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
