// Stand-in for the MeChat message manager: the broadcast actions of the chat, and a message store that stays empty because no chat service runs here.
package com.mechat.mechatlibrary;

import com.mechat.mechatlibrary.bean.MCMessage;

public class MCMessageManager {

	private static final MCMessageManager sInstance = new MCMessageManager();

	private MCMessageManager() {
	}

	public static MCMessageManager getInstance() {
		return sInstance;
	}

	public String getNewMessageReceivedAction() {
		return "com.mechat.mechatlibrary.NEW_MESSAGE_RECEIVED";
	}

	public String getServiceInputtingAction() {
		return "com.mechat.mechatlibrary.SERVICE_INPUTTING";
	}

	public String getUserIsRedirectedEventAction() {
		return "com.mechat.mechatlibrary.USER_REDIRECTED";
	}

	public String getReAllocationEventAction() {
		return "com.mechat.mechatlibrary.RE_ALLOCATION";
	}

	/**
	 * The message with this id; no message ever arrives here, so null.
	 */
	public MCMessage getMessage(String msgId) {
		return null;
	}

	/**
	 * The event with this id; no event ever arrives here, so null.
	 */
	public Object getEvent(String eventId) {
		return null;
	}
}
