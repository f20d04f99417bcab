/*
 * Takes a task description, a contact name and a phone number from the form and posts them to the
 * server. The header's right button checks them in a fixed order: task text present, phone exactly
 * 11 characters, name present, then a network available. The first failed check shows its own
 * toast. A form that passes sends one request through Resolve, gated by the click flag, and the
 * activity finishes at once without waiting for the reply. Resolve encodes the name and content as
 * UTF-8 and sends the phone as typed. The reply's info text is toasted for status 9999, 1 or -1,
 * and status 1 also clears the fields.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;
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
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.view.HeadView;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendTheTaskActivity extends BaseActivity implements   View.OnClickListener,IConstants {

	private EditText task_tv,task_tv_name,task_tv_phone;

	private String task,task_name,task_phone;
	private ImageView ivTitleLeft,iv_title_right;
	private HeadView mHead;
	private LinearLayout left_ll,right_ll;

	private TextView tvTitleCenter, tvIssue;
	/**
	 * The flag is true when a submit may start. Resolve's caller sets it false, and a reply or an
	 * error sets it back to true, so taps made meanwhile send nothing.
	 */
	private boolean click = true;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//创建友盟推送端实例
		PushAgent.getInstance(this).onAppStart();

		setContentView(R.layout.activity_send_the_task);
		initialize();
	}

	private void initialize() {
		netManager=new NetManager(this);
		iv_title_right=(ImageView) findViewById(R.id.right_iv);
		iv_title_right.setVisibility(View.GONE);
		tvTitleCenter = (TextView)findViewById(R.id.ctitle_tv);
		tvIssue = (TextView)findViewById(R.id.right_tv);
		ivTitleLeft = (ImageView)findViewById(R.id.left_iv);
		ivTitleLeft.setImageResource(R.drawable.left_arrow_black);
		tvTitleCenter.setText(R.string.task4);
		tvIssue.setText(R.string.task5);
		left_ll = (LinearLayout)findViewById(R.id.left_ll);
		right_ll = (LinearLayout)findViewById(R.id.right_ll);
		left_ll.setOnClickListener(this);
		right_ll.setOnClickListener(this);


		mHead = (HeadView) findViewById(R.id.enroll);
		// onClick handles the HeadView's head_left_layout and head_right_layout ids.
		mHead.setOnHeadViewClickListener(this);

		task_tv = (EditText) findViewById(R.id.task_tv);
		task_tv_name = (EditText) findViewById(R.id.task_tv_name);
		task_tv_phone = (EditText) findViewById(R.id.task_tv_phone);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_left_layout:
				finish();
				break;
			case R.id.head_right_layout:

				if (task_tv.getText().toString().length()>0){
					// Only the length is checked, so any 11 characters pass, whether or not they
					// are digits.
					if (task_tv_phone.getText().toString().length()==11){
						if (task_tv_name.getText().toString().length()>0){

							if(!NetWorkUtil.isNetworkAvailable(SendTheTaskActivity.this)){
								Toast.makeText(getApplicationContext(), R.string.no_network_canot_submit, Toast.LENGTH_SHORT).show();
								click = true;
								return;
							}
							if(click){
								click = false;
								Resolve();
							}
							// finish runs whether or not a new request was sent here, and it does
							// not wait for the reply.
							finish();

						}else {
							Toast.makeText(this,R.string.task_prompt2,Toast.LENGTH_SHORT).show();
							click = true;
						}
					}else {
						Toast.makeText(this,R.string.task_prompt1,Toast.LENGTH_SHORT).show();
						click = true;
					}


				}else {
					Toast.makeText(this,R.string.task_prompt,Toast.LENGTH_SHORT).show();
					click = true;
				}


				break;
		}
	}

	private void Resolve() {

		try{
		Map<String,String> map = new HashMap<String,String>();
		// URLEncoder turns spaces into plus signs and non-ASCII text into UTF-8 percent escapes,
		// so "a b" is sent as "a+b".
		map.put("name",URLEncoder.encode(task_tv_name.getText().toString(), "UTF-8"));
		map.put("content",URLEncoder.encode(task_tv.getText().toString(), "UTF-8"));
		map.put("phone",task_tv_phone.getText().toString());
		netManager.getSendTheTask(map, new Response.Listener<String>() {
			@Override
			public void onResponse(String data) {
				// The flag is reopened before the status is read, so an unexpected status cannot
				// leave it closed.
				click = true;
				int status =Integer.parseInt(netManager.getNetResponseStatus(data));
				if (status == 9999){
					try {
						JSONObject json = new JSONObject(data);
						Toast.makeText(SendTheTaskActivity.this,json.getString("info"),Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(status == 1){
					try {
						JSONObject json = new JSONObject(data);
						Toast.makeText(SendTheTaskActivity.this,json.getString("info"),Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					task_tv.setText("");
					task_tv_name.setText("");
					task_tv_phone.setText("");
				}else if (status == -1){
					try {
						JSONObject json = new JSONObject(data);
						Toast.makeText(SendTheTaskActivity.this,json.getString("info"),Toast.LENGTH_SHORT).show();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				click = true;
			}
		});
		}catch (UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}


}
