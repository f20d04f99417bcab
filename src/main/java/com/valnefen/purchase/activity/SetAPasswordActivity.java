/*
 * Sets a new password from two entries that must match. A text watcher enables the complete button
 * and each field's clear icon once that entry reaches six characters. onClick handles both the
 * clear icons and the submit. Submitting checks for empty entries, a mismatch and connectivity;
 * reset then encrypts the password with AESCrypt and posts it with the global access token through
 * NetManager. The click flag stops a second request from starting until a response or error
 * arrives, and the server status code decides which message is shown.
 */
package com.valnefen.purchase.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.AppConfig;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.utils.AESCrypt;
import com.valnefen.purchase.net.NetManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetAPasswordActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener {

	private EditText mPasswordInput;
	private EditText mPasswordConfirm;
	private ImageView mPasswordClear;
	private ImageView mConfirmPasswordClear;
	private Button mCompleteButton;
	/**
	 * Duplicate-submit guard. It is cleared just before reset sends, and set back to true on any
	 * response, on a network error and on each validation failure in onClick.
	 */
	private boolean click = true;

	private String accessToken;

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_set_a_password);
		initialize();

	}

	/**
	 * 设置密码接口
	 */
	private void reset() {
		// Only the first field is sent; onClick has already compared the confirm field to it.
		Map<String, String> params = new HashMap<String, String>();
		try {
			params.put("accessToken", AppConfig.accessToken);
			// If encryption throws, the exception is only logged, and the request still goes out,
			// without a password entry.
			String password = new AESCrypt().encrypt(mPasswordInput.getText()
					.toString());
			params.put("password", password);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		netManager.Password("", params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				click = true;
				// Status 1 shows the server message and closes the screen. Status 0 and 9999 show
				// the server message but keep the screen open. Status -1 shows a fixed network
				// error message. Any other value shows nothing.
				int state = Integer.parseInt(netManager
						.getNetResponseStatus(response));
				if (state == 1) {
					JSONObject js;
					try {
						js = new JSONObject(response);
						Toast.makeText(SetAPasswordActivity.this,
								js.getString("info"), Toast.LENGTH_SHORT)
								.show();
						SetAPasswordActivity.this.finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (state == 0) {
					JSONObject js;
					try {
						js = new JSONObject(response);
						Toast.makeText(SetAPasswordActivity.this,
								js.getString("info"), Toast.LENGTH_SHORT)
								.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (state == 9999) {
					JSONObject js;
					try {
						js = new JSONObject(response);
						Toast.makeText(SetAPasswordActivity.this,
								js.getString("info"), Toast.LENGTH_SHORT)
								.show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (state == -1) {
					Toast.makeText(SetAPasswordActivity.this, "网络错误！",
							Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Transport errors also reopen the guard so the user can retry.
				click = true;
				Toast.makeText(SetAPasswordActivity.this, "网络错误！",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	private void initialize() {
		netManager = new NetManager(this);
		mPasswordInput = (EditText) findViewById(R.id.reset_password_input);
		mPasswordConfirm = (EditText) findViewById(R.id.reset_confirm_password_input);
		mPasswordClear = (ImageView) findViewById(R.id.reset_password_clear);
		mConfirmPasswordClear = (ImageView) findViewById(R.id.reset_confirm_password_clear);

		// Both fields share this watcher, so an edit in either one re-evaluates all three
		// controls.
		mPasswordInput.addTextChangedListener(this);
		mPasswordConfirm.addTextChangedListener(this);

		mCompleteButton = (Button) findViewById(R.id.reset_complete);
		// Only the lower bound of six is checked, in onTextChanged; the upper bound of 16 is not
		// checked in this class.
		Toast.makeText(SetAPasswordActivity.this, "密码是6--16位", Toast.LENGTH_LONG)
				.show();
	}

	/*
	 * 输入或删除一个字符时，都会调用 afterTextChanged,beforeTextChanged,onTextChanged 一次。
	 */
	public void afterTextChanged(Editable s) {
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The complete button gets this activity as its listener only while both entries hold at
		// least six characters. For example, with "12345" and "123456" it keeps the invalid
		// background and has no listener, so taps do nothing.
		if (mPasswordInput.getText().toString().length() >= 6
				&& mPasswordConfirm.getText().toString().length() >= 6) {
			mCompleteButton
					.setBackgroundResource(R.drawable.selector_login_button_bg);
			mCompleteButton.setOnClickListener(this);
		} else {
			mCompleteButton
					.setBackgroundResource(R.drawable.login_button_invalid_bg);
			mCompleteButton.setOnClickListener(null);
		}

		// Each clear icon is shown and clickable only while its own field holds six or more
		// characters. Below that it is INVISIBLE, so it still takes up its layout space.
		if (mPasswordInput.getText().toString().length() >= 6) {
			mPasswordClear.setVisibility(View.VISIBLE);
			mPasswordClear.setOnClickListener(this);
		} else {
			mPasswordClear.setVisibility(View.INVISIBLE);
			mPasswordClear.setOnClickListener(null);
		}

		if (mPasswordConfirm.getText().toString().length() >= 6) {
			mConfirmPasswordClear.setVisibility(View.VISIBLE);
			mConfirmPasswordClear.setOnClickListener(this);
		} else {
			mConfirmPasswordClear.setVisibility(View.INVISIBLE);
			mConfirmPasswordClear.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_password_clear:
			// Clearing the field fires onTextChanged, which then hides this icon and unwires the
			// complete button.
			mPasswordInput.setText("");
			break;
		case R.id.reset_confirm_password_clear:
			mPasswordConfirm.setText("");
			break;
		case R.id.reset_complete:
			String password = mPasswordInput.getText().toString();
			String confirmPassword = mPasswordConfirm.getText().toString();
			if (password == null || password.equals("") || confirmPassword == null || confirmPassword.equals("")) {
				Toast.makeText(this,getResources().getString(R.string.reset_password_empty),Toast.LENGTH_LONG).show();
				click = true;
				break;
			}
			// Example: "abcdef" and "abcdeg" both pass the length rule but fail this check, so a
			// message is shown and no request is sent.
			if(!password.equals(confirmPassword)){
				Toast.makeText(this,getResources().getString(R.string.reset_password_confirm_invalid),Toast.LENGTH_LONG).show();
				click = true;
				break;
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
			// With a connection, a tap while a request is in flight is ignored. Without one, a
			// network error toast is shown and the guard is reopened.
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				if (click) {
					click = false;
					reset();
				}
				break;
			}
			Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
			click = true;
			break;
		}
	}
}
