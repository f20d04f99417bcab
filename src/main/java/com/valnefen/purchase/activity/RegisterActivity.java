/*
 * Registration screen that collects a phone number, an SMS verification code, a password and a
 * user name, plus an agreement toggle. The text watchers call check2 on each edit so the register
 * button's background follows the input rules. Tapping tvCheck requests a code for an 11-digit
 * phone and starts a 60-second countdown that keeps tvCheck locked. Tapping register sends the
 * fields with the password encrypted, stores the returned tokens in AppConfig and pf, then calls
 * getUserInfo, which caches the profile and finishes with result 1. The click handlers, watchers,
 * timer and response listeners share the flags bcheck, state, click and bRunGetMailState.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.AppConfig;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.utils.AESCrypt;
import com.valnefen.purchase.model.SmsReceiver;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.view.HeadView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener{
	private EditText etPhone;
	private EditText etCheck;
	private EditText etPassword;
	private EditText etUserName;
	private HeadView mHead;
	private LinearLayout ll_left;
	private TextView tvCheck;
	private String strPhone = "";
	/**
	 * True from the moment a code request is accepted until the countdown ends. While it is true,
	 * onClick sends no new code request and the phone watcher keeps tvCheck in its light colour.
	 */
	private boolean bcheck = false;
	private TextView btnRegister;
	private ImageView consent;
	/**
	 * Agreement toggle. It is 1 (agreed) at start and 0 when not agreed. When it is 0, check2
	 * shows the inactive background and onClick refuses to register.
	 */
	int state = 1;
	/**
	 * Guard against duplicate register requests. onClick clears it before sending, and either
	 * listener or a failed network check sets it back to true.
	 */
	private boolean click = true;
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	/**
	 * The code, password and user name watchers re-check the button on every change, so the
	 * background updates as the user types.
	 */
	private TextWatcher etCheckWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {//做判断，只要填写完成4项，则立即注册按钮由不可点击变成可点击
			check2();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private TextWatcher etPasswordWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {//做判断，只要填写完成4项，则立即注册按钮由不可点击变成可点击
			check2();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	private TextWatcher etUserNameWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {//做判断，只要填写完成4项，则立即注册按钮由不可点击变成可点击
			check2();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * Works in afterTextChanged, so the phone text is complete when it is read. For example, 10
	 * digits give the light colour and a tvCheck that can't be clicked; 11 digits with no
	 * countdown give the title-bar colour and a clickable tvCheck.
	 */
	private TextWatcher tvPhoneWatch = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			check2();
			if(!bcheck && etPhone.getText().toString().length() == 11){
				tvCheck.setTextColor(tvCheck.getResources().getColor(R.color.common_titlebar_bg));
			}else{
				tvCheck.setTextColor(tvCheck.getResources().getColor(R.color.common_text_light));
			}
			
			if(etPhone.getText().toString().length() == 11){
				tvCheck.setClickable(true);
			}else{
				tvCheck.setClickable(false);
			}
		}
	};

	/**
	 * 60000 ms total with 1000 ms ticks. onTick disables tvCheck again on every tick, so an edit
	 * to the phone field can't keep it clickable during the countdown.
	 */
	private CountDownTimer checkTimer = new CountDownTimer(60000,1000) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			tvCheck.setTextColor(tvCheck.getResources().getColor(R.color.common_titlebar_bg));
			bcheck = true;
			// Whole seconds remaining plus a suffix. For example, 45300 ms left gives 45.
			String strTime = Integer.toString((int)(millisUntilFinished / 1000)) + "秒";
			tvCheck.setText(strTime);
			tvCheck.setClickable(false);
		}
		
		@Override
		public void onFinish() {
			tvCheck.setClickable(true);
			
			if(etPhone.getText().toString().length() == 11){
				tvCheck.setTextColor(tvCheck.getResources().getColor(R.color.common_titlebar_bg));
			}else{
				tvCheck.setTextColor(tvCheck.getResources().getColor(R.color.common_text_light));
			}
			tvCheck.setText(R.string.test_get_code);
			bcheck = false;
		}
	};
	/**
	 * Records whether smsReceiver has been registered. onDestroy reads it so that it only
	 * unregisters a receiver that was actually registered.
	 */
	boolean bRunGetMailState = false;
	SmsReceiver smsReceiver = null;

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
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_register);
		// The request helper must exist before any click can send a code or registration request.
		netManager= new NetManager(this);
		ImageView iv_left = (ImageView)findViewById(R.id.left_iv);
		TextView view = (TextView)findViewById(R.id.ctitle_tv);
		ll_left = (LinearLayout)findViewById(R.id.left_ll);
		iv_left.setImageResource(R.drawable.left_arrow_black);
		ll_left.setOnClickListener(this);
		
		mHead = (HeadView) findViewById(R.id.enroll);
		mHead.setOnHeadViewClickListener(this);
		
		tvCheck = (TextView) findViewById(R.id.tvCheck);
		btnRegister = (TextView) findViewById(R.id.btnRegister);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCheck = (EditText) findViewById(R.id.etCheck);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etUserName = (EditText)findViewById(R.id.etUserName);
		consent = (ImageView)findViewById(R.id.consent);
		consent.setOnClickListener(this);
		tvCheck.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		// tvCheck stays disabled until the phone watcher sees exactly 11 characters.
		tvCheck.setClickable(false);
		etPhone.addTextChangedListener(tvPhoneWatch);
		etCheck.addTextChangedListener(etCheckWatcher);
		etPassword.addTextChangedListener(etPasswordWatcher);
		etUserName.addTextChangedListener(etUserNameWatcher);
		// Default result. Only a successful getUserInfo replaces it with 1.
		setResult(0);

		TextView tvCunqianguan = (TextView)findViewById(R.id.tvCunqianguan);
		tvCunqianguan.setOnClickListener(this);
		
	}
	
	/**
	 * Changes only the register button's background, never its clickability. The real gate is
	 * clickable() together with the state and click checks in onClick. The active look needs a
	 * 6-character code, an 11-character phone, a password of 6 to 16 characters, a non-empty user
	 * name and state not 0.
	 */
	private void check2(){
		if((TextUtils.isEmpty(etPhone.getText().toString()) ||
				TextUtils.isEmpty(etCheck.getText().toString()) ||
				TextUtils.isEmpty(etPassword.getText().toString()) ||
				TextUtils.isEmpty(etUserName.getText().toString())) ||
				state == 0){
			btnRegister.setBackgroundResource(R.drawable.bindalipay_confirm_bg_uncertify);
		}else{
			if((etCheck.getText().length()==6 &&
					etPhone.getText().length() == 11 &&
					etPassword.getText().length()>=6 &&
					etPassword.getText().length()<=16 &&
					etUserName.getText().length() != 0) &&
					state != 0){
				btnRegister.setBackgroundResource(R.drawable.bindalipay_confirm_bg_certify);
				if(((String) tvCheck.getText()).indexOf(R.string.second) >= 1){
				}
			}else{
				btnRegister.setBackgroundResource(R.drawable.bindalipay_confirm_bg_uncertify);
			}
		}
	}
	/**
	 * Uses the same length rules as check2 but ignores state, which onClick checks on its own. For
	 * example, a 17-character password or a 5-character code returns false.
	 */
	private boolean clickable(){
		boolean clickable = true;//按钮是否可以
		if((TextUtils.isEmpty(etPhone.getText().toString()) ||
				TextUtils.isEmpty(etCheck.getText().toString()) ||
				TextUtils.isEmpty(etPassword.getText().toString()) ||
				TextUtils.isEmpty(etUserName.getText().toString())) ||
				etCheck.getText().length()<6 ||
				!(etCheck.getText().length()==6 &&
				etPhone.getText().length() == 11 &&
				etPassword.getText().length()>=6 &&
				etPassword.getText().length()<=16 &&
				etUserName.getText().length() != 0)
				){
			clickable = false;
		}
		return clickable;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no tick touches views after the activity is destroyed. Unregistering
		// a receiver that was never registered throws IllegalArgumentException, hence the flag
		// check.
		checkTimer.cancel();
		if(bRunGetMailState)
			unregisterReceiver(smsReceiver);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_layout:
			finish();
			break;
		case R.id.tvCheck:
			if(!NetWorkUtil.isNetworkAvailable(RegisterActivity.this)){
				Toast.makeText(RegisterActivity.this, R.string.networking, Toast.LENGTH_SHORT).show();
				break;
			}
			// The receiver is created once, on the first code request, and is passed the code
			// field.
			if(!bRunGetMailState){
				bRunGetMailState = true;
				smsReceiver = new SmsReceiver(etCheck);
				registerReceiver(smsReceiver,new IntentFilter(SmsReceiver.SMS_ACTION));
			}
			if(!bcheck){
				// bcheck is set before the phone is validated and reset on a wrong length, so a
				// mistyped number can be corrected and retried.
				bcheck = true;
				if(etPhone.getText().toString().length() != 11){
					bcheck = false;
					Toast.makeText(RegisterActivity.this, R.string.the_phone_number_wrong, Toast.LENGTH_SHORT).show();
					break;
				}
				
				strPhone = etPhone.getText().toString();
				tvCheck.setClickable(false);
				Map<String, String> params = new HashMap<String, String>();
				params.put("destination", etPhone.getText().toString());
				// Type 0 routes the reply to the code-request branch. The countdown starts at once
				// without waiting for the server.
				netManager.getCheckNumber("", params, new HttpResponse(0),new HttpError(0));
				checkTimer.start();
			}
			break;
		case R.id.btnRegister:
			String stPhone = etPhone.getText().toString();
			String strCheck = etCheck.getText().toString();
			String strPassword = etPassword.getText().toString();
			String strUserName = etUserName.getText().toString();
			// All three checks must pass. click then stays false until a response or error
			// listener runs.
			if(state != 0 && clickable() && click){
				click = false;
				if(!NetWorkUtil.isNetworkAvailable(RegisterActivity.this)){
					Toast.makeText(RegisterActivity.this, R.string.networking, Toast.LENGTH_SHORT).show();
					click = true;
					break;
				}
				
				Map<String, String> paramex = new HashMap<String, String>();
				paramex.put("phone", stPhone);
				AESCrypt aesCrypt;
				// If encryption throws, the break skips sending the registration request.
				try {
					aesCrypt = new AESCrypt();
					paramex.put("password", aesCrypt.encrypt(strPassword));
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
				paramex.put("identify", strCheck);
				paramex.put("username",strUserName);
				// Type 1 routes the reply to the registration branch.
				netManager.getRegister("",paramex,new HttpResponse(1),new HttpError(1));
			}
			break;
		case R.id.tvCunqianguan:
			Intent mIntent = new Intent();
			mIntent.setClass(RegisterActivity.this,WebViewActivity.class);
			mIntent.putExtra("intent_data", "file:///android_asset/protocolfb.html");
			mIntent.putExtra("intent_title", "用户协议");
			startActivity(mIntent);
			break;
	
		case R.id.consent:
			// Flips the agreement state and re-runs check2 so the button look follows it. Return
			// leaves onClick directly rather than falling through to the next case.
			switch (state) {
			case 0://点击后是没同意的状态，即把状态0改为1同意、呈已同意，状态变为1
				consent.setImageResource(R.drawable.check1);
				state = 1;//现在点击同意后，然后按钮可点击按钮显示出来
				check2();
				return;
				
			case 1://点击后是同意的状态，即把状态1改为0未同意、呈不同意，状态变为0
				consent.setImageResource(R.drawable.check2);
				state = 0;
				check2();
				return;
				
			default:
				return;
			}
		case R.id.left_ll:
			// Hides the keyboard for each input field before closing the screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(RegisterActivity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(etCheck.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(etUserName.getWindowToken(), 0);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Shared reply handler. type 0 means a code request and type 1 means registration. The status
	 * string is parsed with Integer.parseInt, so a non-numeric status throws
	 * NumberFormatException. Status 1 is success, 0 shows the server's "info" text, -1 shows a
	 * no-service message, and any other value is ignored.
	 */
	private class HttpResponse implements Response.Listener<String>{
		private int type = 0; 
		public HttpResponse(int type){
			this.type = type;
		}
		@Override
		public void onResponse(String response) {
			// the request has completed, allow another register click
			click = true;
			if(type == 0){
				int status = Integer.parseInt(netManager.getNetResponseStatus(response));
				if(status == 1){
					Toast.makeText(RegisterActivity.this, R.string.verification_code_has, Toast.LENGTH_SHORT).show();
				}else if(status == 0){
					try {
						JSONObject js = new JSONObject(response);
						Toast.makeText(RegisterActivity.this, js.getString("info"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(status == -1){
					Toast.makeText(RegisterActivity.this, R.string.no_service, Toast.LENGTH_SHORT).show();
				}
			}else if(type == 1){
				int status = Integer.parseInt(netManager.getNetResponseStatus(response));
				if(status == 1){
					try {
						JSONObject js = new JSONObject(response);
						// status and info are assigned before the "data" object is read. If a
						// token key is missing, the JSONException returns early; fields already
						// assigned stay set but the login state is not changed.
						AppConfig.status = js.getString("status");
						AppConfig.info = js.getString("info");
						JSONObject sbJs = js.getJSONObject("data");
						AppConfig.accessToken = sbJs.getString("access_token");
						AppConfig.refreshToken = sbJs.getString("refresh_token");
						AppConfig.expire = sbJs.getString("expire");
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					// Login is persisted before getUserInfo runs, because that request reads the
					// access token back from pf.
					AppConfig.loginState = true;
					pf.setLogin(true);
					pf.setAccessToken(AppConfig.accessToken);
					pf.setRefreshToken(AppConfig.refreshToken);
					Toast.makeText(RegisterActivity.this, R.string.registration_successfu, Toast.LENGTH_SHORT).show();
					getUserInfo();
				}else if(status == 0){
					try {
						JSONObject js = new JSONObject(response);
						Toast.makeText(RegisterActivity.this, js.getString("info"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(status == -1){
					Toast.makeText(RegisterActivity.this, R.string.no_service, Toast.LENGTH_SHORT).show();
				}
			}			
		}
	}
	/**
	 * Fetches the profile with the stored access token. On status 1 it caches the raw response,
	 * parses it with Gson, stores phone, name and uid, registers the uid through addAlias, sets
	 * result 1 and finishes. Any other status, or a network error, shows a toast and leaves the
	 * screen open.
	 */
	private void getUserInfo(){
		netManager.getUserInfo("userinfo", pf.getAccessToken(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				int status = Integer.parseInt(netManager.getNetResponseStatus(response));
			    if(status == 1){
			    	pf.writeData("user_info", response);
				    statusBean = new StatusBean<UserInfoBean>();
				    // A TypeToken keeps the generic StatusBean<UserInfoBean> type available at
				    // runtime for Gson.
				    Type type = new TypeToken<StatusBean<UserInfoBean>>(){}.getType();
				    statusBean = gson.fromJson(response, type);
				    UserInfoBean bItem = new UserInfoBean();
				    bItem = (UserInfoBean) statusBean.getData();
				    // If the stored uid is null or differs, the cached data of the previous
				    // account is blanked so it can't show under the new user.
				    if(!bItem.getUid().equals(pf.getUid())){
				    	pf.writeData("bill_info", "");
				    	pf.writeData("exchange_histroy", "");
				    	pf.writeData("exchange_info", "");
				    	pf.writeData("invation_info", "");
				    	pf.writeData("user_info", "");
				    	pf.writeData("scan_histroy", "");
				    	pf.writeData("taobao_order", "");
				    	pf.writeData("mall_order", "");
				    }
				    // Written again because the clearing step above may have just emptied this
				    // key.
				    pf.writeData("user_info", response);
				    pf.writeData("user_phone", bItem.getPhonenumber());
				    pf.writeData("user_name_ex", bItem.getUsername());
				    pf.setUid(bItem.getUid());
				    MyApplication.getInstance().addAlias(pf.getUid());
				    setResult(1);
				    finish();
			    }else{
			    	Toast.makeText(RegisterActivity.this, R.string.logon_failed, Toast.LENGTH_SHORT).show();
			    }
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(RegisterActivity.this, R.string.logon_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Error handler for both request types. Whatever the type, it only re-enables register clicks.
	 */
	private class HttpError implements Response.ErrorListener{
		private int type = 0;
		public HttpError (int type){
			this.type = type;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			click = true;
		}
		
	}
}
