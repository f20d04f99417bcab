// Stand-in for the MeChat image message.
package com.mechat.mechatlibrary.bean;

public class MCImageMessage extends MCMessage {

	@Override
	public int getType() {
		return 1;
	}
}
