// Stand-in for the MeChat voice message.
package com.mechat.mechatlibrary.bean;

public class MCVoiceMessage extends MCMessage {

	@Override
	public int getType() {
		return 2;
	}
}
