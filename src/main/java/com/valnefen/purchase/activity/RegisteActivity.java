/*
 * Registration screen with four inputs: phone, SMS code, password and nickname. The get-code
 * button checks the phone, registers SmsReceiver, which is handed the code input, and asks the
 * server to send a code; the countdown starts only once the server confirms. The register button
 * runs every check, posts the registration, and then calls getUserInfo with the returned token.
 * getUserInfo saves tokens and profile in preferences, then either opens the invite dialog or
 * finishes the screen. mLoginStart blocks repeated registration taps, and mRegistedRecieve records
 * whether the receiver must be unregistered in onDestroy.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.TokenBean;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.ITextChangedListener;
import com.valnefen.purchase.interfaces.InviteDismissListener;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.model.SmsReceiver;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.utils.VerifyTimer;
import com.valnefen.purchase.view.InputView;
import com.valnefen.purchase.view.InviteDialog;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

/**
 * 功能:注册页
 */

public class RegisteActivity extends BaseActivity 
					implements XHeadViewClickListener,ITextChangedListener, View.OnClickListener,IConstants,InviteDismissListener{

	private RebatePreferencesUtils mPf;
	private XHeadView mHeadView;
	private InputView mUserPhone;
	private InputView mCheckNum;
	private InputView mUserPassword;
	private InputView mUserName;
	private TextView mGetVerifyCode;
	private TextView mReisterButton;
	private VerifyTimer mTimer;
	private SmsReceiver mMessageReceiver;
	private TextView mLicenseText;
	/**
	 * True while a registration is running, or for 3 seconds after a tap. registe returns at once
	 * while it is set. The delayed runnable, the failure paths and getUserInfo's onFinish clear
	 * it.
	 */
	private boolean mLoginStart = false;
	/**
	 * Only a receiver that was registered gets unregistered. Android throws if an unregistered
	 * receiver is passed to unregisterReceiver.
	 */
	private boolean mRegistedRecieve = false;
	private Dialog mLoginDialog;
	private TextView mLicenseTips;
	//邀请对话框
	private InviteDialog mInviteDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		mPf = new RebatePreferencesUtils(this);
		setContentView(R.layout.activity_registe);
		// Resizes the layout for the keyboard and keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
				 WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); 
		initViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initViews(){
		mHeadView = (XHeadView) findViewById(R.id.registe_head);
		mLicenseTips = (TextView) findViewById(R.id.registe_license_tips);
		mHeadView.addXHeadViewClickListener(this);
		mUserPhone = (InputView) findViewById(R.id.registe_phone_input);
		mCheckNum = (InputView) findViewById(R.id.registe_verify_code_input);
		mUserPassword = (InputView) findViewById(R.id.registe_password_input);
		mUserName = (InputView) findViewById(R.id.registe_nickname_input);
		mGetVerifyCode = (TextView) findViewById(R.id.registe_get_code);
		mReisterButton = (TextView) findViewById(R.id.registe_button);
		mUserPhone.addTextChangedListener(this);
		mCheckNum.addTextChangedListener(this);
		mUserPassword.addTextChangedListener(this);
		mUserName.addTextChangedListener(this);
		// The timer drives the get-code view and is started only after the server confirms a code
		// was sent.
		mTimer = new VerifyTimer(this, mGetVerifyCode);
		// The receiver is given the code input, but it is registered only when a code is
		// requested.
		mMessageReceiver = new SmsReceiver(mCheckNum);
		mGetVerifyCode.setOnClickListener(this);
		mReisterButton.setOnClickListener(this);
		mLicenseTips.setOnClickListener(this);
	}
	
	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onTextChanged(InputView edit) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registe_get_code:
			getRegisteCode();
			break;

		case R.id.registe_button:
			registe();
			break;
		case R.id.registe_license_tips:
			Intent licenseIntent = new Intent(this,LocalWebActivity.class);
			// Opens a bundled asset page in LocalWebActivity through the "local_web_url" extra.
			licenseIntent.putExtra("local_web_url","file:///android_asset/protocolfb.html");
			startActivity(licenseIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		if(mRegistedRecieve)
			unregisterReceiver(mMessageReceiver);
	}
	
	private void getRegisteCode(){
		if (!InternetUtils.isInternetConnected(this)) {
			ToastUtils.show(this, "无网络！", Toast.LENGTH_SHORT);
			return;
		}
		if(checkPhone()){
			mRegistedRecieve = true;
			// The receiver is registered before the request goes out, so an SMS that arrives
			// quickly can still reach the code input.
			registerReceiver(mMessageReceiver, new IntentFilter(SmsReceiver.SMS_ACTION));
			HttpUtils.getVerifyCode(mUserPhone.getText().toString().trim(), new RebateHttpResponseHandler(){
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
					ResponseObject res = GSONHelper.json2ResponseObject(content);
					// On state 1 the countdown starts; otherwise the server's description is
					// shown.
					if(res.getState() == 1){
						mTimer.start();
						ToastUtils.makeText(RegisteActivity.this, R.string.verify_code_sended, Toast.LENGTH_LONG).show();
					}else{
						ToastUtils.makeText(RegisteActivity.this, res.getDescription(), Toast.LENGTH_LONG).show();
					}
				}
				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
				}
			});
		}
	}
	
	private void registe(){
		if(mLoginStart)return;
		mLoginStart = true;
		// The flag stays set for 3 seconds even when validation or the network check fails right
		// after. For example, taps at 0 s and 1 s run once, and a tap at 3.1 s runs again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mLoginStart = false;
			}
		}, 3000);
		if (!InternetUtils.isInternetConnected(this)) {
			ToastUtils.show(this, "无网络！", Toast.LENGTH_SHORT);
			return;
		}
		// Checks stop at the first failure, so only that failure's toast is shown.
		if(checkPhone() && checkInput() && checkPassword() && checkUserName()){
			// The loading dialog is built once and reused for later attempts.
			if(mLoginDialog == null){
				mLoginDialog = Tools.createLoadingDialog(this, "正在注册...");
			}
			mLoginDialog.show();
			// Only the phone is trimmed. The password, code and nickname are sent exactly as
			// typed.
			HttpUtils.registeUser(mUserPhone.getText().toString().trim(), 
				mUserPassword.getText().toString(), 
				mCheckNum.getText().toString(), 
				mUserName.getText().toString(),
				new RebateHttpResponseHandler(){
					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						ResponseObject<TokenBean> token = GSONHelper.json2TokenBean(content);
						if(token.getState() == 1){
							// On success, the dialog stays up and the guard stays set until
							// getUserInfo's request finishes.
							getUserInfo(token.getData());
						}else{
							mLoginStart = false;
							mLoginDialog.dismiss();
						}
						// The server's description is shown whether or not registration succeeded.
						ToastUtils.show(RegisteActivity.this, token.getDescription(), Toast.LENGTH_SHORT);
					}
					
					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						ToastUtils.show(RegisteActivity.this, "注册失败!", Toast.LENGTH_SHORT);
						mLoginStart = false;
						mLoginDialog.dismiss();
					}
		});
		}
	}
	
	private void getUserInfo(final TokenBean token){
		// With no token, the guard is cleared and the loading dialog shown by registe is
		// dismissed.
		if(token == null){
			mLoginStart = false;
			mLoginDialog.dismiss();
			return;
		}
		HttpUtils.getUserInfo(token.access_token, new RebateHttpResponseHandler(){
			@Override
			public void onFinish() {
				super.onFinish();
				mLoginStart = false;
				// The guard is cleared before this check, so a finishing activity only drops the
				// dialog and navigation steps.
				if (isFinishing()) return;
				mLoginDialog.dismiss();
				if(mPf.isLogin()){//登录成功后的结果判断,如果获取到邀请码,显示邀请对话框,邀请成功后结束该页面
					// Reached only after a successful user-info reply has set login. If
					// getFindMyMaster is 1, the first pass creates the invite dialog with this
					// activity as its dismiss listener, and later passes show the existing one.
					// Otherwise the screen finishes.
					if(mPf.getFindMyMaster() == 1){
						if(mInviteDialog == null){
							mInviteDialog = new InviteDialog(RegisteActivity.this);
							mInviteDialog.addInviteDismissListener(RegisteActivity.this);
						}else{
							mInviteDialog.show();
						}
					}else{
						finish();
					}
				}
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				Log.e("DEBUG", "GET USER INFO JSON : " + content);
				ResponseObject<UserInfoBean> user = GSONHelper.json2UserInfoBean(content);
				if(user.getState() == 1){
					// Tokens and the login flag are stored only when user info succeeds. Any other
					// result leaves the user logged out, and onFinish then neither finishes nor
					// opens the invite dialog.
					mPf.setAccessToken(token.access_token);
					mPf.setRefreshToken(token.refresh_token);
					mPf.setLogin(true);
					// Reads the per-uid flag under the uid stored before setUserInfo runs.
					// getFindMyMaster stays 1 only when that flag was also 1; otherwise it is
					// reset to 0. Every path then writes the per-uid flag back to 0.
					if(mPf.readInt(mPf.getUid()) == 1 && mPf.getFindMyMaster()==1){
						//登录前已经获取邀请码,在回调中判断,如果不成功显示邀请窗口
						mPf.writeInt(mPf.getUid(), 0);
					}else{
						mPf.setFindMyMaster(0);
						mPf.writeInt(mPf.getUid(), 0);
					}
					mPf.setUserInfo(user.getData());
					mPf.writeInt(mPf.getUid(), 0);
					GlobalVar.taskInfoNeedUpdate = true;
					GlobalVar.loginNeedClose = true;
				}else{
					ToastUtils.show(RegisteActivity.this, user.getDescription(), Toast.LENGTH_SHORT);
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				ToastUtils.show(RegisteActivity.this, "注册失败!", Toast.LENGTH_SHORT);
			}
		});
		
	}
	
	private boolean checkPhone(){
		// A phone that is empty after trimming gets the empty toast. Anything else must pass
		// Tools.checkPhoneNumer.
		String phone = mUserPhone.getText().trim();
		if(phone == null || phone.length() == 0){
			ToastUtils.makeText(this, R.string.phone_number_empty, Toast.LENGTH_LONG).show();
			return false;
		}
		if(!Tools.checkPhoneNumer(phone)){
			ToastUtils.makeText(this, R.string.phone_number_invalid, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	private boolean checkInput(){
		String code = mCheckNum.getText(); 
		// Checks the phone again, so an invalid phone fails this check as well.
		if(!checkPhone())
			return false;
		if(code == null || code.length() == 0){
			ToastUtils.makeText(this, R.string.verify_code_empty, Toast.LENGTH_LONG).show();
			return false;
		}
		// The code must be exactly 6 characters. For example, "12345" gets the invalid-code toast.
		if(code.length() != 6){
			ToastUtils.makeText(this, R.string.verify_code_invalid, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	/**
	 * @Description 检查密码
	 */
	private boolean checkPassword(){
		String password = mUserPassword.getText(); 
		// The password is not trimmed, so spaces count toward the minimum of 6. For example,
		// "abc12" is rejected.
		if(password.length() < 6){
			ToastUtils.makeText(this, R.string.registe_password_length_error, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}
	
	private boolean checkUserName(){
		String userName = mUserName.getText(); 
		// Any non-empty nickname passes, including one made only of spaces.
		if(userName == null || userName.length() == 0){
			ToastUtils.makeText(this, R.string.registe_username_length_error, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	@Override
	public void onDismiss() {
		// Closing the invite dialog finishes the registration screen.
		finish();
	}
}
