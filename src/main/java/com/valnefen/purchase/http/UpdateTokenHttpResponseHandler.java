/*
 * Wraps a caller's response handler and checks each reply's status before passing it on. onSuccess
 * parses the reply: 9998 sends a token refresh through UpdateTokenHandler, which stores the new
 * tokens in mPf and resends the saved request to the caller's handler; 9999 logs out; any other
 * status is forwarded. Every direct hand-off calls the caller's onStart, then onSuccess or
 * onFailure, then onFinish. Failures are recorded in mFinishByThis and reported from onFinish.
 */
package com.valnefen.purchase.http;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.TokenBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.AESCrypt;
import com.valnefen.purchase.utils.MD5Crypt;
import com.valnefen.purchase.utils.RebatePreferencesUtils;

public class UpdateTokenHttpResponseHandler extends AsyncHttpResponseHandler
		implements IConstants {

	private final int OVERTIME = 5000;
	private final int NET_REQUEST_OVERTIME = 1;

	/**
	 * After a refresh, 0 resends with GET and 1 with POST; any other value matches no case, so
	 * nothing is resent.
	 */
	private int mType;
	private String mUrl;
	private RequestParams mParams;
	private AsyncHttpResponseHandler mResponseHandler;

	RebatePreferencesUtils mPf;

	/**
	 * onFailure sets this and onFinish clears it, so the caller hears of a failure once, as an
	 * UpdateTokenNetError instead of the original error.
	 */
	private boolean mFinishByThis = false;

	private boolean mDelayFlag = false;

	private Handler mDelayHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mDelayFlag) {
				onFailure(new UpdateTokenNetError());
			}
		}

	};

	public UpdateTokenHttpResponseHandler(int type, String url,
			RequestParams params, AsyncHttpResponseHandler reponseHandler) {
		super();
		mPf = new RebatePreferencesUtils(BaseApplication.getInstance());
		mType = type;
		mUrl = url;
		mParams = params;
		mResponseHandler = reponseHandler;
	}

	@Override
	public void onStart() {
		super.onStart();
		mDelayFlag = true;
		// Older timers are not removed here, and onSuccess only clears mDelayFlag, so a timer
		// message that arrives after success finds the flag false and does nothing.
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
		if (mFinishByThis) {
			mFinishByThis = false;
			mResponseHandler.onStart();
			mResponseHandler.onFailure(new UpdateTokenNetError());
			mResponseHandler.onFinish();
		}
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		mDelayFlag = false;
		ResponseObject resObject = GSONHelper.json2ResponseObject(content);
		// 9998 means refresh and resend. 9999 logs out and passes the reply on to the caller.
		if (resObject.getState() == NET_RESPONSE_UPDATE_TOKEN) {
			// The refresh parameters are the current access token, the refresh token, and the
			// refresh token AES-encrypted and then MD5-hashed.
			RequestParams params = new RequestParams();
			params.put(ACCESS_TOKEN, mPf.getAccessToken());
			params.put(REFRESH_TOKEN, mPf.getRefreshToken());
			try {
				params.put(
						REFRESH_TOKEN_ENCRY,
						MD5Crypt.encrypt(new AESCrypt()
								.encrypt(mPf.getRefreshToken())));
			} catch (Exception e) {
				// If encrypting throws, the caller gets the status 9999 body as a success and no
				// refresh is sent.
				mResponseHandler.onStart();
				mResponseHandler.onSuccess(TRY_AES_ENCRY_TOKEN_FAILED);
				mResponseHandler.onFinish();
				return;
			}
			HttpUtils.updateToken(params, new UpdateTokenHandler());
		} else if (resObject.getState() == NET_RESPONSE_TOKEN_FAILED) {
			mPf.loginOut();
			mResponseHandler.onStart();
			mResponseHandler.onSuccess(content);
			mResponseHandler.onFinish();
		} else {
			mResponseHandler.onStart();
			mResponseHandler.onSuccess(content);
			mResponseHandler.onFinish();
		}
	}

	@Override
	public void onFailure(Throwable error) {
		super.onFailure(error);
		mDelayFlag = false;
		mFinishByThis = true;
	}

	/**
	 * Because this extends RebateHttpResponseHandler, the refresh call carries the 5000 ms
	 * timeout, and a timeout reaches the caller through this onFailure.
	 */
	class UpdateTokenHandler extends RebateHttpResponseHandler {

		private boolean mCloseByThis = false;

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			ResponseObject<TokenBean> resObject = GSONHelper
					.json2TokenBean(content);
			if (resObject.getState() == NET_RESPONSE_SUCCESS) {
				mPf.setAccessToken(resObject.getData().access_token);
				mPf.setRefreshToken(resObject.getData().refresh_token);
				// The token is replaced only in a request whose params already contain the key, so
				// the resent request carries the refreshed value.
				if (mParams.toString().contains(ACCESS_TOKEN)) {
					mParams.put(ACCESS_TOKEN, mPf.getAccessToken());
				}
				switch (mType) {
				case 0:
					HttpUtils.updateTokenGet(mUrl, mParams, mResponseHandler);
					break;
				case 1:
					HttpUtils.updateTokenPost(mUrl, mParams, mResponseHandler);
					break;
				}
			} else {
				mPf.loginOut();
				mResponseHandler.onStart();
				mResponseHandler.onSuccess(TRY_AES_ENCRY_TOKEN_FAILED);
				mResponseHandler.onFinish();
			}
		}

		@Override
		public void onFailure(Throwable error) {
			super.onFailure(error);
			mCloseByThis = true;
			mResponseHandler.onStart();
			mResponseHandler.onFailure(error);
			mResponseHandler.onFinish();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}

	}

	/**
	 * Its status 9999 equals NET_RESPONSE_TOKEN_FAILED, so callers treat it like a server-side
	 * token failure.
	 */
	static final String TRY_AES_ENCRY_TOKEN_FAILED = "{\"data\":\"\",\"info\":\"登录失效，请重新登录！\",\"status\":9999}";

	class UpdateTokenNetError extends Throwable implements IConstants {

		private static final long serialVersionUID = -7799487618533824301L;

		@Override
		public String getMessage() {
			return ASYNC_HTTP_CLIENT_REQUEST_OVERTIME;
		}

	}

}
