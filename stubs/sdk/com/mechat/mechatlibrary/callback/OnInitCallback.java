// Stand-in for the MeChat init callback.
package com.mechat.mechatlibrary.callback;

public interface OnInitCallback {
	void onSuccess(String successfulCode);

	void onFailed(String failedCode);
}
