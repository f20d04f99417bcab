/*
 * Base activity that plays a transition after each startActivity, startActivityForResult and
 * finish, chosen by banim. The transition is applied to this activity, or to
 * AppConfig.mainPagerActivity when tabPager is set. onCreate prepares preferences, a NetState and
 * a connectivity-change IntentFilter. initTitle binds the title bar views. The title setters look
 * their views up on every call and skip any that are missing. initloginstate clears login, token
 * and binding state.
 */
package com.valnefen.purchase.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.StatusArrayBean;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.interfaces.INetWork;
import com.valnefen.purchase.net.FileNetworkManager;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.net.NetState;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragmentActivity extends FragmentActivity {
	// 记录网络状态
	public NetManager netManager;
	/**
	 * Created in init, but neither the state object nor the filter is registered with a receiver
	 * here.
	 */
	public NetState netState;
	public INetWork iNetWork;
	public IntentFilter netWorkFilter;
	public PreferenceUtil pf;
	public ImageLoader imageloader=MyApplication.getImageLoaderInstance();
	public DisplayImageOptions options = MyApplication
			.getImageLoaderOptionInstance();
	public Gson gson = MyApplication.getGsonInstance();
	public StatusArrayBean statusArrayBean=null;
	public StatusBean statusBean=null,statusBean2=null;
	/**
	 * Transition style: 1 slides horizontally, 2 scales, and any other value plays no transition.
	 */
	public int banim=1;
	/**
	 * When true, transitions target AppConfig.mainPagerActivity, so that field must be non-null
	 * before starting or finishing from this screen.
	 */
	public boolean tabPager=false;
	// 上传文件（头像、任务图片）
	public FileNetworkManager fManager;
	// 界面是否滑入滑出
	public boolean isSliding=true;
	// 标题栏，initTitle()后可用
	public ImageView iv_title_left;
	public LinearLayout lin_title_left,lin_title_right;
	public TextView tv_title_center;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	 @Override
	 public void startActivity(Intent intent) {
		 // The super call runs first, then the transition is picked for the chosen activity.
		 super.startActivity(intent);
		 Activity act;
		 if(tabPager){
			 act=AppConfig.mainPagerActivity;
		 }else{
			 act=this;
		 }
		 if(banim==1){
			 SlidingUtil.slidFromRightToLeft(act);
		 }else if(banim==2){
			 SlidingUtil.slidFromLargeToSmall(act);	 
		 }
	}

	 @Override
	 public void startActivityForResult(Intent intent, int requestCode) {
		 super.startActivityForResult(intent, requestCode);
		 Activity act;
		 if(tabPager){
			 act=AppConfig.mainPagerActivity;
		 }else{
			 act=this;
		 }
		 if(banim==1){
			 SlidingUtil.slidFromRightToLeft(act);
		 }else if(banim==2){
			 SlidingUtil.slidFromLargeToSmall(act);	 
		 }
	 }

	 @Override
	 public void finish() {
		 // finish uses the opposite directions from the start methods: left-to-right instead of
		 // right-to-left, and small-to-large instead of large-to-small.
		 super.finish();
		 Activity act;
		 if(tabPager){
			 act=AppConfig.mainPagerActivity;
		 }else{
			 act=this;
		 }
		 if(banim==1){
			 SlidingUtil.slidFromLeftToRight(act);
		 }else if(banim==2){
			 SlidingUtil.slidFromSmallToLarge(act);
		 }
	 }

	/**
	 * 初始化数据
	 */
	private void init() {

		pf = new PreferenceUtil(this);
		netState = new NetState();
		netWorkFilter = new IntentFilter();
		
		// Only adds the connectivity action to the filter. Receiving broadcasts needs a separate
		// registration with this filter.
		netWorkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
	}
	/**
	 * 初始化标题栏: the title bar views of the screen's layout.
	 */
	public void initTitle(){
		// findViewById returns null when the current layout lacks an id, so call this after
		// setContentView. Otherwise these fields stay null.
		iv_title_left = (ImageView) findViewById(R.id.left_iv);
		lin_title_left = (LinearLayout) findViewById(R.id.left_ll);
		lin_title_right = (LinearLayout) findViewById(R.id.right_ll);
		tv_title_center = (TextView) findViewById(R.id.ctitle_tv);
	}
	public void setTitleBackGround(int uResColorId){
		RelativeLayout relTitle = (RelativeLayout) findViewById(R.id.header_rl);
		// The null check lets screens whose layout has no header call this without crashing.
		if(relTitle != null)
			relTitle.setBackgroundResource(uResColorId);
	}
	public void setTitleTextColor(int color){
		TextView tvLeft = (TextView) findViewById(R.id.left_tv);
		TextView tvCenter = (TextView) findViewById(R.id.ctitle_tv);
		TextView tvRight = (TextView) findViewById(R.id.right_tv);
		
		if(tvLeft != null)tvLeft.setTextColor(color);
		if(tvCenter != null)tvCenter.setTextColor(color);
		if(tvRight != null)tvRight.setTextColor(color);
	}
	public void setTitleLeftSelect(int nResId){
		LinearLayout linLeft = (LinearLayout) findViewById(R.id.left_ll);
		if(linLeft != null)linLeft.setBackgroundResource(nResId);
	}
	public void setTitleRightSelect(int nResId){
		// Looks up right_ll despite the variable name.
		LinearLayout linLeft = (LinearLayout) findViewById(R.id.right_ll);
		if(linLeft != null)linLeft.setBackgroundResource(nResId);
	}
	/**
	 * 初始化用户登陆信息
	 */
	public void initloginstate() {
		// Besides the login flag and tokens, this also resets the Alipay and phone binding flags.
		pf.setLogin(false);
		pf.setAccessToken("");
		pf.setRefreshToken("");
		pf.setBindAlipay(false);
		pf.setBindPhone(false);
	}
	
	
}
