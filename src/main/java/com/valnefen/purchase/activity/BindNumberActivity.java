/*
 * Lets the user link or unlink QQ, WeChat and Weibo accounts on one screen. The three bind flags
 * are read from the cached "user_info" JSON and used to paint each row. Tapping a row either
 * starts Umeng OAuth for an unlinked platform or sends an unbind request for a linked one. A
 * successful OAuth result is posted to the server as a bind. Any successful bind or unbind
 * refetches the user info, rewrites the cache and repaints the rows through readStatus.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.AppConfig;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.NetWorkUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform type codes sent as "apptype" are 1 for QQ, 2 for Weibo and 3 for WeChat, in both bind
 * and unbind requests.
 */
public class BindNumberActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_left;
	private LinearLayout ll_left;
	private TextView tv_ctitle;
	private RelativeLayout relWb;//微博
	private RelativeLayout relWx;//微信
	private RelativeLayout relQQ;
	/**
	 * These flags mirror the server's userOauthStatus; the row painters and the click handlers
	 * both read them, so they must be current before a click is handled.
	 */
	private boolean bindQQ = false;
	private boolean bindWx = false;
	private boolean bindWb = false;
	
	UMSocialService mController = UMServiceFactory.getUMSocialService("com.valnefen.purchase");//友盟社会化组件
	/**
	 * Set just before each doOauthVerify call to the platform being authorised; BindListener gets
	 * the platform as its own argument and does not read this field.
	 */
	SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_bind_other_no);		
		relWb = (RelativeLayout) findViewById(R.id.relItem3);
		relWx = (RelativeLayout) findViewById(R.id.relItem4);
		relQQ = (RelativeLayout) findViewById(R.id.relItem5);
		relWb.setOnClickListener(this);
		relWx.setOnClickListener(this);
		relQQ.setOnClickListener(this);
		// netManager must exist before readStatus, which uses it to pull the status out of the
		// cached JSON.
		netManager=new NetManager(BindNumberActivity.this);
		// Runs after setContentView because readStatus ends by looking up the row icons and labels
		// with findViewById.
		readStatus();
		iv_left = (ImageView)findViewById(R.id.left_iv);
		tv_ctitle=(TextView)findViewById(R.id.ctitle_tv);
		ll_left = (LinearLayout)findViewById(R.id.left_ll);
		iv_left.setImageResource(R.drawable.left_arrow_black);
		tv_ctitle.setText(R.string.bindnumber_binding);
		ll_left.setOnClickListener(this);
	}
	
	/**
	 * Platform SSO flows return through this activity's result, so each result is routed to the
	 * SSO handler registered for that request code, and unknown codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 将SSO授权结果交给友盟处理
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	/**
	 * Rebuilds the bind flags from cached user info and repaints the rows; an empty cache or a
	 * status other than 1 leaves the flags as they were.
	 */
	private void readStatus() {
		String string = pf.readData("user_info");
		if (string.length()>0) {
			int staus = Integer.parseInt(netManager.getNetResponseStatus(string));
			
			if (staus == 1) {
				try {
					JSONObject json = new JSONObject(string);
					JSONObject data = json.getJSONObject("data");
					JSONObject userOauthStatus = data.getJSONObject("userOauthStatus");
					String qq = userOauthStatus.getString("qq");
					// A platform counts as bound only when its field is exactly the string "1";
					// any other value clears the flag.
					bindQQ = qq.equals("1")?true:false;
					String weixin = userOauthStatus.getString("wechat");
					bindWx = weixin.equals("1")?true:false;
					String weibo = userOauthStatus.getString("weibo");
					bindWb = weibo.equals("1")?true:false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs whether or not parsing succeeded, so the rows are always repainted and the SDK
		// handlers re-registered on every call, including refreshes after bind or unbind.
		initUmeng();
		setQQState();
		setWxState();
		setWbState();
		
	}
	/**
	 * 初始化 友盟平台
	 */
	private void initUmeng(){
		// 添加QQ平台
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		// Each handler must be added to the social SDK before doOauthVerify can authorise that
		// platform.
		qqSsoHandler.addToSocialSDK();
		
		SinaSsoHandler sinaHandler = new SinaSsoHandler();
		sinaHandler.addToSocialSDK();
		
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WX_APP_ID",	"YOUR_WX_APP_SECRET");
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
	}
	/**
	 * A bound platform shows the img_bangd_no icon with the unwrap text in grey; an unbound one
	 * shows img_bangd_yes with the bound text in orange.
	 */
	private void setQQState(){
		ImageView ivQQ = (ImageView)findViewById(R.id.ivQQ);
		TextView tvQQ = (TextView)findViewById(R.id.tvQQ);
		
		if(bindQQ){
			ivQQ.setImageResource(R.drawable.img_bangd_no);
			tvQQ.setText(R.string.unwrap);
			tvQQ.setTextColor(Color.rgb(180, 180, 180));
		}else{
			ivQQ.setImageResource(R.drawable.img_bangd_yes);
			tvQQ.setText(R.string.bound);
			tvQQ.setTextColor(Color.rgb(255, 68, 0));
		}
		
	}
private void setWxState(){
	ImageView ivWeixin = (ImageView)findViewById(R.id.ivWeixin);
	TextView tvWeixin = (TextView)findViewById(R.id.tvWeixin);
	if(bindWx){
		ivWeixin.setImageResource(R.drawable.img_bangd_no);
		tvWeixin.setText(R.string.unwrap);
		tvWeixin.setTextColor(Color.rgb(180, 180, 180));
	}else{
		ivWeixin.setImageResource(R.drawable.img_bangd_yes);
		tvWeixin.setText(R.string.bound);
		tvWeixin.setTextColor(Color.rgb(255, 68, 0));
	}
	
}
private void setWbState(){
	ImageView ivWeibo = (ImageView)findViewById(R.id.ivWeibo );
	TextView tvWeibo = (TextView)findViewById(R.id.tvWeibo);
	if(bindWb){
		ivWeibo.setImageResource(R.drawable.img_bangd_no);
		tvWeibo.setText(R.string.unwrap);
		tvWeibo.setTextColor(Color.rgb(180, 180, 180));
	}else{
		ivWeibo.setImageResource(R.drawable.img_bangd_yes);
		tvWeibo.setText(R.string.bound);
		tvWeibo.setTextColor(Color.rgb(255, 68, 0));
	}
	
}
/**
 * Row relItem3 is Weibo, relItem4 is WeChat and relItem5 is QQ, matching the views wired in
 * onCreate.
 */
@Override
public void onClick(View view) {
	switch (view.getId()) {		
	case R.id.relItem3:
		bindWb();
		break;
	case R.id.relItem4:
		bindWx();
		break;
	case R.id.relItem5:
		bindQQ();
		break;
	case R.id.left_ll://左侧返回
		finish();
		break;
	default:
		break;
	}
}
/**
 * A bound platform is unbound, and an unbound one starts OAuth; without a network connection only
 * a toast is shown and nothing is sent.
 */
private void bindWb(){
	if (bindWb) {
		postUnbind(2);
	} else {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			platform = SHARE_MEDIA.SINA;
			mController.doOauthVerify(BindNumberActivity.this, platform, new BindListener());
		}else{
			Toast.makeText(this, R.string.unable_to_bind, Toast.LENGTH_SHORT).show();
		}
	}
}
private void bindWx(){
	if (bindWx) {
		postUnbind(3);
	} else{
		if (NetWorkUtil.isNetworkAvailable(this)) {
			platform = SHARE_MEDIA.WEIXIN;
			mController.doOauthVerify(BindNumberActivity.this, platform, new BindListener());
		}else{
			Toast.makeText(this, R.string.unable_to_bind, Toast.LENGTH_SHORT).show();
		}
	}
}
private void bindQQ(){
	if (bindQQ) {
		
		postUnbind(1);
	}else{
		if (NetWorkUtil.isNetworkAvailable(this)) {
			platform = SHARE_MEDIA.QQ;
			mController.doOauthVerify(BindNumberActivity.this, platform, new BindListener());
		}else{
			Toast.makeText(this, R.string.unable_to_bind, Toast.LENGTH_SHORT).show();
		}
	}
}
private void getUserInfo(SHARE_MEDIA share_MEDIA) {
}
	private void postUnbind (int type) {
		// Counts linked platforms so the last one cannot be removed. For example, with only QQ
		// bound a QQ tap gives a count of 1 and shows a toast. With QQ and WeChat bound the count
		// is 2, and an unbind with apptype "1" is sent.
		int bindCount = 0;
		
		if (bindQQ) {
			bindCount++;
		}
		if (bindWx) {
			bindCount++;
		}
		if (bindWb) {
			bindCount++;
		}
		// 只剩一个绑定账号时不允许解绑
		if (bindCount == 1) {
			Toast.makeText(BindNumberActivity.this,R.string.only, Toast.LENGTH_SHORT).show();
		} else if (!NetWorkUtil.isNetworkAvailable(this)) {
			Toast.makeText(BindNumberActivity.this,R.string.unable_to_unbind, Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("apptype", Integer.toString(type));
			params.put("accessToken", pf.getAccessToken());
			// The false flag marks this as an unbind, and HttpRes(1) makes the success toast
			// report an unbind.
			netManager.bindNumbers(false, "", params, new HttpRes (1), new HttpErr(1));
		}

	}
	/**
	 * Called only from BindListener once OAuth returns a non-empty uid; the uid goes to the server
	 * as "openid".
	 */
	private void postBind(int type, String uid) {
		Map<String, String> params = new HashMap<String, String> ();
		params.put("apptype", Integer.toString(type));
		params.put("accessToken", pf.getAccessToken());
		params.put("openid", uid);
		netManager.bindNumbers(true, "", params, new HttpRes(0), new HttpErr(0));
		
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

	/**
	 * Turns the SDK's OAuth callbacks into bind requests or failure toasts.
	 */
	private class BindListener implements SocializeListeners.UMAuthListener{
		@Override  
		public void onStart(SHARE_MEDIA platform) {  
		}
		@Override
		public void onError(SocializeException e, SHARE_MEDIA platform) {
			Toast.makeText(BindNumberActivity.this, R.string.binding_failure, Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onComplete(Bundle arg0, SHARE_MEDIA arg1) {
			String uid = arg0.getString("uid");
			if (!TextUtils.isEmpty(uid)) {
				// Any platform other than WeChat and Sina falls through to code 1, which is how QQ
				// is reached.
				if (SHARE_MEDIA.WEIXIN == arg1) {
					postBind(3, uid);
				} else if (SHARE_MEDIA.SINA == arg1) {
					postBind(2, uid);
				} else {
					postBind(1,uid);
				}
			} else {
				Toast.makeText(BindNumberActivity.this, R.string.binding_failure, Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(BindNumberActivity.this, R.string.unbind, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Fetches fresh user info after a bind or unbind so the cached oauth status, and the rows
	 * drawn from it, follow the server.
	 */
	private void getUserInfo() {
		netManager.getUserInfo("userinfo", pf.getAccessToken(), new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				int status = Integer.parseInt(netManager.getNetResponseStatus(arg0));
				if(status == 1)
				{
					statusBean = new StatusBean<UserInfoBean>();
					Type type =  new TypeToken<StatusBean<UserInfoBean>>(){}.getType();
					statusBean = gson.fromJson(arg0, type);
					UserInfoBean userInfoBean =new UserInfoBean();
					userInfoBean=(UserInfoBean)statusBean.getData();
					// 换了账号时清空旧账号的缓存数据
					if (!userInfoBean.getUid().equals(pf.getUid())) {
						// When the returned uid differs from the stored one, every cached
						// per-account entry is blanked before the new user info is saved.
						pf.writeData("bill_info","");
						pf.writeData("exchange_histroy","");
						pf.writeData("exchange_info","");
						pf.writeData("invation_info","");
						pf.writeData("user_info","");
						pf.writeData("scan_histroy","");
						pf.writeData("taobao_order","");
						pf.writeData("mall_order","");
					}
					
					// The raw response is cached first so that the readStatus call below parses
					// the new oauth status.
					pf.writeData("user_info", arg0);
					pf.setUid(userInfoBean.getUid());
					pf.writeData("user_phone",userInfoBean.getPhonenumber());
					readStatus();
				}else if(status == 0){
					try {
						JSONObject json=new JSONObject(arg0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} 
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(BindNumberActivity.this, R.string.link_to_the_server_failed, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Shows the same connection-failure toast for both bind and unbind errors.
	 */
	private class HttpErr implements Response.ErrorListener {
		private int type;
		public HttpErr (int type) {
			this.type = type;
		}
		@Override
		public void onErrorResponse(VolleyError arg0) {
			Toast.makeText(BindNumberActivity.this, R.string.link_to_the_server_failed, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * The type passed in only chooses between the bind and unbind success text; the status
	 * handling is the same for both.
	 */
	private class HttpRes implements Response.Listener<String> {
		private int type;// 0 = 绑定 1= 解绑
		public HttpRes (int type) {
			this.type = type;
		}
		@Override
		public void onResponse(String arg0) {
			// Status 1 is success, -1 shows a fixed toast, and any other status shows the server's
			// "info" message when the body parses as JSON.
			int status = Integer.parseInt(netManager.getNetResponseStatus(arg0));
			if (status == 1) {
				String info="绑定成功！";
				if (type != 0) {
					info="解绑成功！";
				}
				Toast.makeText(BindNumberActivity.this, info, Toast.LENGTH_SHORT).show();
				// Refetching user info is what updates the flags; the flags are not changed
				// directly here, so the rows only change once that request succeeds.
				getUserInfo();
			}else if(status == -1){
				Toast.makeText(BindNumberActivity.this,R.string.task_cente4, Toast.LENGTH_SHORT).show();
			}else {
				try {
					JSONObject json=new JSONObject(arg0);
					Toast.makeText(BindNumberActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	};
}
