/*
 * Collects free-text feedback and submits it to the server. The send button checks that the text
 * is 1 to 100 characters long and that a network connection is active, then calls Resolve. Resolve
 * URL-encodes the text and sends it with the stored access token through NetManager.getYiJian. The
 * click flag blocks a second submit while a request is in flight; the success listener and the
 * error listener both reset it. The header's left area closes the screen.
 */
package com.valnefen.purchase.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.net.NetManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户意见/建议
 * 
 */
public class YiJianActivity extends BaseActivity implements IConstants {
	
	private EditText et;
	private Button btn;
	private LinearLayout left_ll;
	private TextView tvTitleCenter;
	private String yijian_et;
	/**
	 * Cleared when a request starts and set again by either listener, so repeated taps send at
	 * most one request at a time.
	 */
	private boolean click = true;
	private ImageView	ivTitleLeft;
	public NetManager netManager;
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_gengduoyijan);
		initialize();
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				yijian_et = et.getText().toString();
				// Counts the characters in the box. Empty text, or text over 100 characters, shows
				// a prompt instead of sending.
				if (et.length() <= 100 && et.length() > 0) {
					
					ConnectivityManager con = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo network = con.getActiveNetworkInfo();
					// getActiveNetworkInfo returns null when there is no default network, hence
					// the null check before isConnected.
					if (network != null && network.isConnected()) {
						if(click){
							click = false;
							Resolve();
						}
						
					} else {
						Toast.makeText(YiJianActivity.this,R.string.networking, Toast.LENGTH_SHORT)
								.show();
						click = true;
					}

				} else {
					Toast.makeText(YiJianActivity.this, R.string.task_prompt, Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

		left_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void Resolve() {

		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("accessToken", pf.getAccessToken());
			params.put("content", URLEncoder.encode(yijian_et,"UTF-8"));

			netManager.getYiJian(params, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					click = true;
					// The status string comes from NetManager. A status that is not an integer
					// makes parseInt throw here, after click has already been reset.
					int status = Integer.parseInt(netManager
							.getNetResponseStatus(response));
					// 9999 shows the login-failure toast. 1 shows the server's info text, finishes
					// the screen and clears the box. -1 shows the info text and keeps the screen
					// open.
					if (9999 == status) {
						Toast.makeText(YiJianActivity.this, R.string.log_in_failure,
								Toast.LENGTH_SHORT).show();

					} else if (1 == status) {
						try {
							JSONObject json = new JSONObject(response);

							Toast.makeText(YiJianActivity.this, json.getString("info"),
									Toast.LENGTH_SHORT).show();
							finish();

						} catch (JSONException e) {
							e.printStackTrace();
						}

						et.setText("");

					} else if (-1 == status) {
						try {
							JSONObject json = new JSONObject(response);

							Toast.makeText(YiJianActivity.this, json.getString("info"),
									Toast.LENGTH_SHORT).show();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Only the flag is reset; a failed request shows no message.
					click = true;												
				}
			});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private void initialize() {
		
		// Created before any click can happen, because Resolve depends on it.
		netManager = new NetManager(this);
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		et = (EditText) findViewById(R.id.yijian_et);
		tvTitleCenter = (TextView) findViewById(R.id.ctitle_tv);
		ivTitleLeft = (ImageView) findViewById(R.id.left_iv);
		ivTitleLeft.setImageResource(R.drawable.left_arrow_black);
		tvTitleCenter.setText(R.string.opinion_hint1);
		btn = (Button) findViewById(R.id.yijian_btn);
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}

}
