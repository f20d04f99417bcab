/*
 * Signs the user in, either with a phone number and password or through a QQ or WeChat account via
 * LoginControl, then fetches the user's profile and stores tokens and profile in
 * RebatePreferencesUtils. Both paths meet in getUserInfo. The password path first gets a token
 * through getUserToken, and the social path trades the third-party openId for a token with
 * umengGetToken. The mLoginStart flag blocks overlapping attempts; it is cleared by failure
 * callbacks, by the profile request's onFinish, or after two seconds by resetLoginStatus.
 * mActivityFinished, set in onDestroy, keeps late network callbacks from touching the destroyed
 * screen.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.TokenBean;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.InviteDismissListener;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.InputView;
import com.valnefen.purchase.view.InviteDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalbetix.ILoginResultListener;
import com.dalbetix.LoginControl;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.Map;

public class LoginActivity extends BaseActivity implements
		XHeadViewClickListener, View.OnClickListener, ILoginResultListener,
		IConstants, InviteDismissListener {

	private TextView mFindPassword;

	private TextView mLoginButton;

	private ImageView mLoginQQ;

	private ImageView mLoginWx;

	private InputView mPhone;

	private InputView mPassword;

	private XHeadView mHeadView;

	private LoginControl mUmengLogin;

	private Dialog mLoginDialog;

	private InviteDialog mInviteDialog;

	/**
	 * Set in onDestroy; the asynchronous callbacks check it before touching views, dialogs or
	 * preferences.
	 */
	private boolean mActivityFinished = false;

	/**
	 * True while a login is in flight, so onClick ignores repeated taps on the login controls
	 * until it is released.
	 */
	private boolean mLoginStart = false;

	private RebatePreferencesUtils mPf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_login);
		// Keeps the keyboard hidden when the screen opens and resizes the layout when it appears,
		// so the input fields stay visible.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		initViews();
		// onActivityResult forwards its results to this object, so it can complete a QQ or WeChat
		// login it started.
		mUmengLogin = new LoginControl(this);
		mPf = new RebatePreferencesUtils(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent 页面统计
		MobclickAgent.onResume(this);
		// Another screen can set GlobalVar.loginNeedClose to close this one on its return to the
		// foreground; the flag is reset first so it acts only once.
		if (GlobalVar.loginNeedClose) {
			GlobalVar.loginNeedClose = false;
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent 页面统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mActivityFinished = true;
	}

	private void initViews() {
		mHeadView = (XHeadView) this.findViewById(R.id.login_head);
		mFindPassword = (TextView) this.findViewById(R.id.login_find_password);
		mLoginButton = (TextView) this.findViewById(R.id.login_button);
		mLoginQQ = (ImageView) this.findViewById(R.id.login_qq_image);
		mLoginWx = (ImageView) this.findViewById(R.id.login_weixin_image);
		mPhone = (InputView) this.findViewById(R.id.login_phone);
		mPassword = (InputView) this.findViewById(R.id.login_password);

		mHeadView.addXHeadViewClickListener(this);
		mFindPassword.setOnClickListener(this);
		mLoginQQ.setOnClickListener(this);
		mLoginWx.setOnClickListener(this);
		mLoginButton.setOnClickListener(this);
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		case XHeadView.XHEAD_RIGHT_CLICK:
			Intent registeIntent = new Intent(this, RegisteActivity.class);
			startActivity(registeIntent);
			break;
		default:
			break;
		}
	}

	// Allows a new login attempt after 2 seconds
	private void resetLoginStatus() {
		// The Handler is created on the UI thread, so the flag is cleared there; it is released
		// after two seconds even if the request has not answered yet.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				mLoginStart = false;
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_qq_image:
			// If the QQ client is not installed, a toast is shown and the method returns with
			// mLoginStart still false, so a later tap can try again.
			if (!mLoginStart) {
				if (!mUmengLogin.clientIsInstance(SHARE_MEDIA.QQ)) {
					ToastUtils.show(this, "请先安装QQ！", Toast.LENGTH_SHORT);
					return;
				}
				mLoginStart = true;
				resetLoginStatus();
				mUmengLogin.login(SHARE_MEDIA.QQ, this);
			}
			break;
		case R.id.login_weixin_image:
			// Same flow as the QQ case, checking for the WeChat client instead.
			if (!mLoginStart) {
				if (!mUmengLogin.clientIsInstance(SHARE_MEDIA.WEIXIN)) {
					ToastUtils.show(this, "请先安装微信！", Toast.LENGTH_SHORT);
					return;
				}
				mLoginStart = true;
				resetLoginStatus();
				mUmengLogin.login(SHARE_MEDIA.WEIXIN, this);
			}
			break;
		case R.id.login_button:
			// The conditions short-circuit from left to right, so input validation and its toasts
			// run only when the network is available and no login is pending.
			if (Tools.checkNetworkEnable(this) && !mLoginStart
					&& checkUserInput()) {
				mLoginStart = true;
				resetLoginStatus();
				// The loading dialog is created once and reused by later attempts.
				if (mLoginDialog == null)
					mLoginDialog = Tools.createLoadingDialog(this, "正在登录...");
				mLoginDialog.show();
				getUserToken(mPhone.getText(), mPassword.getText());
			}
			break;
		case R.id.login_find_password:
			Intent findPasswordIntent = new Intent(this,
					FindPasswordActivity.class);
			startActivity(findPasswordIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoginSuccess(final Map<String, String> info) {
		if (!mActivityFinished) {
			// LoginControl supplies the keys type, openId, name and avatar; 'qq' maps to
			// LOGIN_TYPE_QQ, 'wechat' to LOGIN_TYPE_WECHAT, and anything else stays
			// LOGIN_TYPE_UNKNOWN.
			String type = LOGIN_TYPE_UNKNOWN;
			if (info.get("type").equals("qq")) {
				type = LOGIN_TYPE_QQ;
			} else if (info.get("type").equals("wechat")) {
				type = LOGIN_TYPE_WECHAT;
			}

			// Trades the third-party identity for this service's token; on success it goes on into
			// getUserInfo, as the password path does.
			HttpUtils.umengGetToken(info.get("openId"), type, info.get("name"),
					info.get("avatar"), new RebateHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							if (!mActivityFinished) {
								// The social path reaches this point without having created the
								// dialog, because only the login button creates it in onClick.
								if (mLoginDialog == null)
									mLoginDialog = Tools.createLoadingDialog(
											LoginActivity.this, "正在登录...");
								mLoginDialog.show();
								ResponseObject<TokenBean> token = GSONHelper
										.json2TokenBean(content);
								// A null token is handled in getUserInfo, which releases
								// mLoginStart and dismisses the dialog.
								getUserInfo(token.getData());
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							mLoginStart = false;
							if (mActivityFinished) {
							}
						}
					});
		}
	}

	@Override
	public void onLoginCancel() {
		// Cancel and failure from LoginControl only release the guard, since the social path shows
		// no dialog before this point.
		mLoginStart = false;
	}

	@Override
	public void onLoginFailed() {
		mLoginStart = false;
	}

	private void getUserInfo(final TokenBean token) {
		if (token == null) {
			mLoginStart = false;
			if (mLoginDialog != null)
				mLoginDialog.dismiss();
		} else {
			HttpUtils.getUserInfo(token.access_token,
					new RebateHttpResponseHandler() {

						// Set by onSuccess only when the profile response has state 1; onFinish
						// reads it to decide whether the user leaves the screen.
						private boolean mLoggedIn = false;

						@Override
						public void onFinish() {
							super.onFinish();
							// The profile request releases the guard here, after either success or
							// failure.
							mLoginStart = false;
							if (mActivityFinished)
								return;
							mLoginDialog.dismiss();
							if (!mLoggedIn)
								return;
							// When getFindMyMaster is 1, the invite dialog is used, and its
							// dismissal finishes this screen through onDismiss; otherwise the
							// screen finishes at once.
							if (mPf.getFindMyMaster() == 1) {
								if (mInviteDialog == null) {
									mInviteDialog = new InviteDialog(
											LoginActivity.this);
									mInviteDialog
											.addInviteDismissListener(LoginActivity.this);
								} else {
									mInviteDialog.show();
								}
							} else {
								finish();
							}
						}

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							// Set as soon as any response arrives, even when its state is not 1.
							BaseApplication.mNeedAnimation = true;
							if (!mActivityFinished) {
								ResponseObject<UserInfoBean> user = GSONHelper
										.json2UserInfoBean(content);
								if (user.getState() == 1) {

									// The access and refresh tokens come from the token passed in,
									// and the profile comes from this response.
									mPf.setAccessToken(token.access_token);
									mPf.setRefreshToken(token.refresh_token);
									mPf.setLogin(true);
									mPf.setUserInfo(user.getData());
									// A per-user int is stored under the uid. If it is 1 and
									// find-my-master is 1, only the per-user value goes to 0, so
									// onFinish still uses the invite dialog. In every other case
									// both go to 0, and the screen simply finishes.
									if (mPf.readInt(mPf.getUid()) == 1
											&& mPf.getFindMyMaster() == 1)
										mPf.writeInt(mPf.getUid(), 0);
									else {
										mPf.setFindMyMaster(0);
										mPf.writeInt(mPf.getUid(), 0);
									}
									// Tells other screens that their task data must be reloaded.
									GlobalVar.taskInfoNeedUpdate = true;
									mLoggedIn = true;
								} else {
									ToastUtils.show(LoginActivity.this,
											"登陆失败!", Toast.LENGTH_SHORT);
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
						}
					});
		}
	}

	private void getUserToken(String phone, String password) {
		HttpUtils.getToken(phone, password, new RebateHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (!mActivityFinished) {
					ResponseObject<TokenBean> tokenRes = GSONHelper
							.json2TokenBean(content);
					// State 1 means the credentials were accepted. Otherwise the server's
					// description is shown, and mLoginStart is left for the resetLoginStatus timer
					// to clear.
					if (tokenRes.getState() == 1) {
						getUserInfo(tokenRes.getData());
					} else {
						ToastUtils.makeText(LoginActivity.this,
								tokenRes.getDescription(), Toast.LENGTH_SHORT)
								.show();
						mLoginDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mLoginStart = false;
				if (!mActivityFinished && mLoginDialog != null)
					mLoginDialog.dismiss();
			}
		});
	}

	/**
	 * Checks run in order and only the first problem is reported: empty phone, phone rejected by
	 * Tools.checkPhoneNumer, empty password, then a password shorter than 6. For example, an
	 * accepted phone with the password 'abc12' (5 characters) fails only the last check.
	 */
	private boolean checkUserInput() {
		boolean result = false;
		String phone = mPhone.getText().toString();
		String password = mPassword.getText().toString();

		if (phone == null || phone.length() == 0) {
			ToastUtils.makeText(LoginActivity.this,
					R.string.login_input_phone_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (!Tools.checkPhoneNumer(phone)) {
			ToastUtils.makeText(LoginActivity.this,
					R.string.login_input_phone_invalid, Toast.LENGTH_SHORT)
					.show();
		} else if (password == null || password.length() == 0) {
			ToastUtils.makeText(LoginActivity.this,
					R.string.login_input_password_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (password.length() < 6) {
			ToastUtils.makeText(LoginActivity.this,
					R.string.login_input_password_invalid, Toast.LENGTH_SHORT)
					.show();
		} else {
			result = true;
		}

		return result;
	}

	@Override
	public void onDismiss() {
		finish();
	}

	/**
	 * The older screens record where a logged-out user was going (MyApplication.setAct) before
	 * they open this screen: once logged in, the user goes on there.
	 */
	@Override
	public void finish() {
		super.finish();
		Class<?> act = MyApplication.getAct();
		MyApplication.setAct(null);
		if (act != null && mPf.isLogin()) {
			startActivity(new Intent(this, act));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mUmengLogin.onActivityResult(requestCode, resultCode, data);
	}

}
