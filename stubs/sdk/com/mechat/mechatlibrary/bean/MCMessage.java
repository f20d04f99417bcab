// Stand-in for the MeChat chat message: its type tells the subclass (0 text, 1 image, 2 voice).
package com.mechat.mechatlibrary.bean;

public abstract class MCMessage {

	public abstract int getType();
}
