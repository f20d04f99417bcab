// Stand-in for the MeChat user configuration: keeps the user info for the next conversation.
package com.mechat.mechatlibrary;

import android.content.Context;

import java.util.Map;

public class MCUserConfig {

	/**
	 * Keeps a copy of userInfo for the conversations started after it; customInfo and callback
	 * have no use without a chat service.
	 */
	public void setUserInfo(Context context, Map<String, String> userInfo,
			Map<String, String> customInfo, Object callback) {
		MCClient.setUserInfo(userInfo);
	}
}
