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

	/**
	 * @throws JSONException when "extra" is present but not an object
	 */
	public UMessage(JSONObject json) throws JSONException {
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
