/*
 * Adds a 5000 ms client-side timeout to an asynchronous HTTP request. onStart sets mDelayFlag and
 * posts a delayed runnable on mDelayHandler, and onSuccess and onFailure clear the flag and drop
 * pending callbacks. If neither comes first, the runnable sends a message, and handleMessage calls
 * onFailure with a RebateNetError, which itself clears the flag.
 */
package com.valnefen.purchase.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;

public class RebateHttpResponseHandler extends AsyncHttpResponseHandler {

	private final int OVERTIME = 5000;
	private final int NET_REQUEST_OVERTIME = 1;

	private boolean mDelayFlag = false;

	private Handler mDelayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// handleMessage ignores msg.what. Removing pending timers and clearing this flag keep
			// a late timer from failing a request that already finished.
			if (mDelayFlag) {
				onFailure(new RebateNetError());
			}
		}

	};

	@Override
	public void onStart() {
		super.onStart();
		mDelayFlag = true;
		// Older timers are dropped first, so at most one is pending and a second onStart restarts
		// the 5000 ms countdown instead of adding another.
		mDelayHandler.removeCallbacksAndMessages(null);
		mDelayHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mDelayHandler.sendEmptyMessage(NET_REQUEST_OVERTIME);
			}
		}, OVERTIME);
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		mDelayFlag = false;
		mDelayHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		mDelayFlag = false;
		mDelayHandler.removeCallbacksAndMessages(null);
	}

	class RebateNetError extends Throwable implements IConstants {

		private static final long serialVersionUID = -7799487618533824301L;

		@Override
		public String getMessage() {
			return ASYNC_HTTP_CLIENT_REQUEST_OVERTIME;
		}

	}

}
