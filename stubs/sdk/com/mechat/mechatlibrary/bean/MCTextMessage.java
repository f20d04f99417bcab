// Stand-in for the MeChat text message.
package com.mechat.mechatlibrary.bean;

public class MCTextMessage extends MCMessage {

	@Override
	public int getType() {
		return 0;
	}
}
