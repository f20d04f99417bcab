// Stand-in for the MeChat display options.
package com.mechat.mechatlibrary;

import android.content.Context;

public class MCOptions {

	private boolean mShowVoiceMessage = true;

	public MCOptions(Context context) {
	}

	public void setShowVoiceMessage(boolean show) {
		mShowVoiceMessage = show;
	}
}
