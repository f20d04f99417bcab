// Stand-in for the Umeng push SDK's message: parses the message JSON the app is handed.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

	/**
	 * The message's "extra" object as text pairs; null when the message has none.
	 */
	public Map<String, String> extra;

	/** The activity a click opens (the message body's "activity"), or null. */
	public String activity;

	/** The page a click opens (the message body's "url"), or null. */
	public String url;

	/**
	 * @throws JSONException when "extra" is present but not an object
	 */
	public UMessage(JSONObject json) throws JSONException {
		JSONObject body = json.optJSONObject("body");
		if (body != null) {
			activity = body.isNull("activity") ? null : body.getString("activity");
			url = body.isNull("url") ? null : body.getString("url");
		}
		if (!json.isNull("extra")) {
			JSONObject extraJson = json.getJSONObject("extra");
			extra = new HashMap<String, String>();
			Iterator<String> keys = extraJson.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				extra.put(key, extraJson.getString(key));
			}
		}
	}
}
