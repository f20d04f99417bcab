/*
 * Lets the user change their display name. The field's hint shows the stored name. Typing swaps
 * between two buttons, so only a non-empty entry exposes the submit button. Tapping it checks
 * connectivity, then posts the access token and the new name. The server's status code decides the
 * outcome, and only status 1 stores the new name locally, through the user-name setter and under
 * the "user_name_ex" key. Analytics session calls in onResume and onPause bracket the time the
 * screen is visible.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.net.FileNetworkManager;
import com.valnefen.purchase.net.NetManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户昵称修改
 */
public class SetANameActivity extends BaseActivity implements TextWatcher{

	private EditText name;
	private Button name_btn1;
	private Button name_btn2;
	private TextView tvTitleCenter;//标题栏中间文字
	private ImageView ivTitleLeft;//标题栏左边返回图片

	private LinearLayout left_ll;
	/**
	 * Guards against duplicate submits. It is cleared when a request is sent and set back to true
	 * when a success or failure response arrives or the network check fails.
	 */
	private boolean click =true;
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
		setContentView(R.layout.activity_set_a_name);
		initialize();
		// The stored name is shown as a hint rather than as text, so the field starts empty and
		// the user types the new name from scratch.
		name.setHint(pf.getUserName());
		name_btn2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
		        // The request is sent only when an active, connected network exists. Otherwise a
		        // toast is shown and the guard is reopened for the next tap.
		        if (activeNetInfo != null  && activeNetInfo.isConnected()) { 
		        	if(click){
						click = false;
						updateUser();
					}
		        }else{  
		        	Toast.makeText(SetANameActivity.this, R.string.networking, Toast.LENGTH_LONG).show(); 
		        	click =true;
		        }  
				
			}
			
		});
		
		// The title bar's left area closes the screen without sending anything.
		left_ll.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
	}
	
	/**
	 * 提交修改后的用户名
	 */
	private void updateUser() {
		// The name is read from the field when the request is built, and read again on success, so
		// edits made while the request is in flight are the ones stored locally.
		RequestParams params = new RequestParams();
		params.put("accessToken", pf.getAccessToken());
		params.put("username", name.getText().toString());
		fManager.updateUserPhoto(params, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode,
					String str) {
				super.onSuccess(statusCode, str);
				click =true;
				// The status string comes from NetManager's parser and is turned into an int.
				// Status 9999 resets the local login state and asks the user to log in again,
				// without closing the screen.
				int status = Integer.parseInt(netManager.getNetResponseStatus(str));
				if (status == 9999) {
					initloginstate();
					Toast.makeText(SetANameActivity.this, "登录过期，请重新登录", Toast.LENGTH_SHORT).show();
				}else if (status == 1) {
					// Only this branch stores the new name, and it does so before the response
					// body is parsed.
					pf.setUserName(name.getText().toString());
					JSONObject js;
					try {
						js = new JSONObject(str);
						// The "info" value is read here but not shown; the user sees a fixed
						// success message instead.
						js.getString("info");
						Toast.makeText(SetANameActivity.this,"修改成功", Toast.LENGTH_SHORT).show();
						pf.writeData("user_name_ex", name.getText().toString());
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if (status == 0) {
					JSONObject js;
					try {
						js = new JSONObject(str);
						String data = js.getString("info");
						Toast.makeText(SetANameActivity.this,data, Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(status == -1){
					JSONObject js;
					try {
						js = new JSONObject(str);
						String data = js.getString("info");
						Toast.makeText(SetANameActivity.this,data, Toast.LENGTH_SHORT).show();
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A failed request only reopens the guard; no message is shown and the screen
				// stays open for another try.
				click =true;
			}
			
		});
	}

	private void initialize() {
		// Both network helpers are created here, so updateUser can only work after initialize has
		// run.
		netManager = new NetManager(this);
		fManager = new FileNetworkManager(this);
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		tvTitleCenter = (TextView) findViewById(R.id.ctitle_tv);
		ivTitleLeft = (ImageView) findViewById(R.id.left_iv);
		ivTitleLeft.setImageResource(R.drawable.left_arrow_black);
		tvTitleCenter.setText("设置名字");
		name = (EditText) findViewById(R.id.name_et1);
		// The activity itself is the watcher, so onTextChanged below runs on every edit of this
		// field.
		name.addTextChangedListener(this);
		name_btn1 = (Button) findViewById(R.id.name_btn1);
		name_btn2 = (Button) findViewById(R.id.name_btn2);
		// Only the empty case is checked in this class, by the button swap in onTextChanged; the
		// upper limit is not checked here.
		Toast.makeText(this, "名字是1--20位", Toast.LENGTH_LONG).show();
	}


	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Example: typing "a" gives length 1, which hides name_btn1 and shows name_btn2, the
		// button wired to submit. Deleting back to length 0 reverses the swap. name_btn1 has no
		// listener in this class.
		if(name.getText().toString().length() >= 1){
			name_btn1.setVisibility(View.GONE);
			name_btn2.setVisibility(View.VISIBLE);
		}else{
			name_btn2.setVisibility(View.GONE);
			name_btn1.setVisibility(View.VISIBLE);
		}
		
	}
	
}
