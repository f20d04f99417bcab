package com.valnefen.purchase.model;

import java.util.List;

/**
 * 系统消息列表, with the server time (seconds) the message times are shown against.
 */
public class SystemMessageEntity {

	private String time;
	private List<SystemMessageDetails> msgs;

	public String getTime() {
		return time;
	}

	public List<SystemMessageDetails> getMsgs() {
		return msgs;
	}
}
