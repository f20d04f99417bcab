/*
 * Hosts the app's four-tab main screen: a TabHost whose pages are switched from a custom bottom
 * bar, where taps on each bar item are sorted into single or double clicks by a short timer thread
 * and a main-thread Handler. Single clicks broadcast a page-changed event, save the chosen index
 * for onRestart, and switch tabs by tag; double clicks broadcast a double-tap event instead. On
 * creation it consumes push parameters held in AppConfig to open a tab or another activity, and
 * asks the server for a newer app version. onResume re-syncs the bar with the current tab and sets
 * badge dots from the application's NewHintInfo, and the back key needs two presses within two
 * seconds to exit.
 */
package com.valnefen.purchase.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.AppConfig;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.model.NewHintInfo;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.Tools;
import com.valnefen.purchase.view.TipsImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPageActivity extends TabActivity implements
        View.OnClickListener {

    /**
     * Window for a second tap, in milliseconds: 200 * 3 / 2 = 300, so two taps on the same bar
     * item less than 300 ms apart count as one double click.
     */
    private static final int DOUBLE_CLICK_TIME = 200 * 3/2;
    
    /**
     * Tabs are added in the order tab2, tab0, tab1, tab3, so TabHost positions differ from
     * bottom-bar indexes; switching and syncing therefore always go through the string-resource
     * tags.
     */
    private TabHost mTabHost;

    private LinearLayout ll_tab0, ll_tab1, ll_tab2, ll_tab3;

    private ImageView iv_tab0,  iv_tab1;
    /**
     * TipsImageView items (tabs 2 and 3) also carry a badge dot, set in onResume.
     */
    private TipsImageView iv_tab2, iv_tab3;
    
    private TextView tv_tab0, tv_tab1, tv_tab2, tv_tab3;

    private MyApplication mApp;
    private NetManager netManager;
    /**
     * Holds "index_click", the last single-clicked bar index, written by hEvent and read back in
     * onRestart.
     */
    public PreferenceUtil pf;
    /**
     * Lets other components move the main screen by broadcasting "com.mainpager.init" with a
     * string "index" extra; a missing or empty extra means tab 1, and a non-numeric value or one
     * outside 0..3 is ignored.
     */
    private BroadcastReceiver mMainPageInitReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.mainpager.init")){
             
                String index=intent.getStringExtra("index");
                if(index==null||index.length()==0){
                    index="1";
                }
                int nindex;
                try {
                    nindex = Integer.parseInt(index);
                } catch (NumberFormatException e) {
                    return;
                }
                if (nindex < 0 || nindex > 3) {
                    return;
                }
                // This path highlights and switches but sends the double-tap event, not the
                // page-changed one, and does not save index_click.
                initBottomMenu(nindex);
                mTabHost.setCurrentTabByTag(getResources().getString(
                        new int[] {
                                R.string.tab0,R.string.tab1, R.string.tab2, R.string.tab3 }[nindex]));
                setDoubleClickEvent(nindex);
            }
        }
    };


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Umeng push agent is told the app started before any UI is built.
        PushAgent.getInstance(this).onAppStart();
        pf = new PreferenceUtil(this);
        setContentView(R.layout.activity_mainpager);
        
        // Publishes this instance through a static field so other code can reach the main screen.
        AppConfig.mainPagerActivity=this;
        mApp = (MyApplication) getApplication();
        // initTabs must run before initview because the tags must exist before tabs are switched;
        // initlisteners needs the views that initview looks up.
        initTabs();
        initview();
        initlisteners();
        
        // netManager must exist before checkUpdate, whose getApp call uses it.
        netManager = new NetManager(MainPageActivity.this);
        
        checkUpdate();
        //接收到推送参数
        //open 类型
        if(AppConfig.umengParams!=null&&AppConfig.umengParams.length()>0){
            try {
                Toast.makeText(this,AppConfig.umengParams , Toast.LENGTH_SHORT).show();
                // A missing "umeng_type" key makes getString throw, which lands in the
                // JSONException toast below.
                JSONObject json = new JSONObject(AppConfig.umengParams);
                String strType = json.getString("umeng_type");
    
                Map<String, String> extra = new HashMap<String, String>();
                Iterator<?> it = json.keys();
                int count = 0;
                while (it.hasNext()) {
                    String key = it.next().toString();
                    // Every key except the three umeng_ control keys is carried into the launched
                    // activity as a string extra.
                    if (!key.equals("umeng_type") && !key.equals("umeng_activity")&&!key.equals("umeng_index")) {
                        String value = json.getString(key);
                        extra.put(key, value);
                    }
                    count++;
                }
                if (strType.equals("openActivity")) { 
                    // 打开activity
                    if(extra.get("umeng_index")!=null){
                        //单击底部导航
                        int nindex=Integer.parseInt(extra.get("umeng_index"));
                        if(nindex>=0&&nindex<=3)
                            singleClick(nindex);
                        AppConfig.umengParams="";
                        return;
                    }
                    Class myActivity;
                    try {
                        // The target class is resolved by the full name sent in "umeng_activity";
                        // an unknown name clears the pending parameters and stays on this screen.
                        myActivity = Class.forName(json.getString("umeng_activity"));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        AppConfig.umengParams="";
                        return;
                    }
                    // Only Activity subclasses may be launched; any other class is dropped the
                    // same way.
                    if (!Activity.class.isAssignableFrom(myActivity)) {
                        AppConfig.umengParams="";
                        return;
                    }
    
                    Intent intent = new Intent(MainPageActivity.this, myActivity);
                    if (null != intent) { // 如果intent为空，则继续执行应用
                        for (Map.Entry<String, String> entry : extra.entrySet()) {
                            intent.putExtra(entry.getKey(), entry.getValue());
                        }
                        startActivity(intent);
                    } else {
                        Toast.makeText(MainPageActivity.this, "new intent error", Toast.LENGTH_SHORT).show();
                    }
                    extra.clear();
                    AppConfig.umengParams="";
                } 
            } catch (JSONException e) {
                Toast.makeText(this, "error umeng json", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        // Reached on every path that does not return early, including after a JSON error, so the
        // same push payload is never handled twice.
        AppConfig.umengParams="";
  
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        
        // "index_click" is only written from Integer.toString in hEvent, so a non-empty value
        // always parses; this restores the bar highlight only, not the tab itself.
        String index=pf.readData("index_click");
        if (index.length() > 0) {
            int i=Integer.parseInt(index);
            initBottomMenu(i);
            
        }
    }
    
    //发送页面切换事件
    void setPageChangedBroadcast(int nindex){
        // Sent on the shared "com.message.broadcast" action; receivers tell events apart by the
        // "event" extra and read the new bar index from the int "tabindex".
        Intent intent = new Intent();
        intent.putExtra("event", "event_mainpage_changed");
        intent.putExtra("tabindex", nindex); 
        intent.setAction("com.message.broadcast");
        sendBroadcast(intent);
    }

    
    void setDoubleClickEvent(int npage){
        // Same broadcast action as the page-changed event, but with event "event_tab_doubleclick"
        // and the bar index in the int "doubleclick" extra.
        Intent intent = new Intent();
        intent.putExtra("event", "event_tab_doubleclick");
        intent.putExtra("doubleclick", npage); 
        intent.setAction("com.message.broadcast");
        sendBroadcast(intent);
    }

    private void initview() {

		MyApplication.mPushAgent.enable();
		UmengRegistrar.getRegistrationId(this);
		
        iv_tab0 = (ImageView) findViewById(R.id.iv_tab0);
        iv_tab1 = (ImageView) findViewById(R.id.iv_tab1);
        iv_tab2 = (TipsImageView) findViewById(R.id.iv_tab2);
        iv_tab3 = (TipsImageView) findViewById(R.id.iv_tab3);
        
        
        tv_tab0 = (TextView) findViewById(R.id.tv_tab0);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView) findViewById(R.id.tv_tab3);

        ll_tab0 = (LinearLayout) findViewById(R.id.ll_tab0);
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
        // 默认选中第三个底部导航栏
        initBottomMenu(2);
       
        // 主页面初始化按钮事件
        registerReceiver(mMainPageInitReceiver, new IntentFilter("com.mainpager.init"));

    }

    private void initlisteners() {
        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_tab0.setOnClickListener(this);

    }

    /**
     * Each tab's tag and indicator are the same string resource, which is what setCurrentTabByTag
     * and onResume match against.
     */
    private void initTabs() {
        mTabHost = getTabHost();
        Intent intent = new Intent(this, IndexActivity.class);
        intent=new Intent(this, TaskActivity.class);
        mTabHost.addTab(mTabHost
                .newTabSpec(getResources().getString(R.string.tab2))
                .setIndicator(getResources().getString(R.string.tab2))
                .setContent(intent));
        mTabHost.addTab(mTabHost
                .newTabSpec(getResources().getString(R.string.tab0))
                .setIndicator(getResources().getString(R.string.tab0))
                .setContent(intent));
        
       
        intent = new Intent(this, NewMainActivity.class);
        mTabHost.addTab(mTabHost
                .newTabSpec(getResources().getString(R.string.tab1))
                .setIndicator(getResources().getString(R.string.tab1))
                .setContent(intent));

        intent = new Intent(this, MemberCenterActivity.class);
        mTabHost.addTab(mTabHost
                .newTabSpec(getResources().getString(R.string.tab3))
                .setIndicator(getResources().getString(R.string.tab3))
                .setContent(intent));
   
    }
    
    /**
     * The bar index picks the tag: 0 to tab0, 1 to tab1 and so on, so nIndex must lie in 0..3 or
     * the array lookup throws.
     */
    private void singleClick(int nIndex){
        setPageChangedBroadcast(nIndex);
        initBottomMenu(nIndex);
        mTabHost.setCurrentTabByTag(getResources().getString(
                new int[] {
                        R.string.tab0,R.string.tab1, R.string.tab2, R.string.tab3 }[nIndex]));
        initBottomMenu(nIndex);
    }
    /**
     * Unlike singleClick, this neither saves index_click nor sends the page-changed broadcast.
     */
    private void doubleClick(int nIndex){
 
        setDoubleClickEvent(nIndex);
        initBottomMenu(nIndex);
        mTabHost.setCurrentTabByTag(getResources().getString(
                new int[] {
                         R.string.tab0,R.string.tab1, R.string.tab2, R.string.tab3 }[nIndex]));

    }

    @Override
    public void onClick(View v) {
        // All four cases follow one pattern, differing only in their flag and index; a
        // waitDoubleTabN flag of true means no first tap is pending.
        switch (v.getId()) {

            case R.id.ll_tab0:
                // First tap: clear the flag and start a thread that waits 300 ms; if no second tap
                // has set the flag back by then, the thread restores it and posts a single click.
                if(waitDoubleTab0){
                    waitDoubleTab0=false;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                sleep(DOUBLE_CLICK_TIME);
                                if(waitDoubleTab0==false){
                                    waitDoubleTab0=true;
                                    Message msg=new Message();
                                    msg.obj="single_click";
                                    msg.arg1=0;
                                    hEvent.sendMessage(msg);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    thread.start();
                }
                else{
            
                    // Second tap inside the window: restoring the flag here makes the sleeping
                    // thread skip its single click, so two taps at 0 ms and 150 ms post one double
                    // click and nothing else.
                    waitDoubleTab0=true;
                    Message msg=new Message();
                    msg.arg1=0;
                    msg.obj="double_click";
                    hEvent.sendMessage(msg);
               
                }
                break;
            case R.id.ll_tab2:

                    if(waitDoubleTab2){
                        waitDoubleTab2=false;
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(DOUBLE_CLICK_TIME);
                                    if(waitDoubleTab2==false){
                                        waitDoubleTab2=true;
                                        Message msg=new Message();
                                        msg.obj="single_click";
                                        msg.arg1=2;
                                        hEvent.sendMessage(msg);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                    }
                    else{
                
                        waitDoubleTab2=true;
                        Message msg=new Message();
                        msg.arg1=2;
                        msg.obj="double_click";
                        hEvent.sendMessage(msg);
                   
                    }
                    break;
                
            case R.id.ll_tab1:

                     if(waitDoubleTab1){
                         waitDoubleTab1=false;
                         Thread thread = new Thread() {
                             @Override
                             public void run() {
                                 try {
                                     sleep(DOUBLE_CLICK_TIME);
                                     if(waitDoubleTab1==false){
                                         waitDoubleTab1=true;
                                         Message msg=new Message();
                                         msg.obj="single_click";
                                         msg.arg1=1;
                                         hEvent.sendMessage(msg);
                                     }
                                 } catch (InterruptedException e) {
                                     e.printStackTrace();
                                 }
                             }
                         };
                         thread.start();
                     }
                     else{
                 
                         waitDoubleTab1=true;
                         Message msg=new Message();
                         msg.arg1=1;
                         msg.obj="double_click";
                         hEvent.sendMessage(msg);
                    
                     }
                     break;
            case R.id.ll_tab3:

                    if(waitDoubleTab3){
                        waitDoubleTab3=false;
                        Thread thread = new Thread() {
                            @Override
                            public void run() {
                                try {
                                    sleep(DOUBLE_CLICK_TIME);
                                    if(waitDoubleTab3==false){
                                        waitDoubleTab3=true;
                                        Message msg=new Message();
                                        msg.obj="single_click";
                                        msg.arg1=3;
                                        hEvent.sendMessage(msg);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        thread.start();
                    }
                    else{
                
                        waitDoubleTab3=true;
                        Message msg=new Message();
                        msg.arg1=3;
                        msg.obj="double_click";
                        hEvent.sendMessage(msg);
                   
                    }
                    break;
                    
            default:
                break;
        }
      
    }
    /**
     * One pending-tap flag per bar item, so taps on different items are timed apart from each
     * other.
     */
    private boolean waitDoubleTab1 = true;
    private boolean waitDoubleTab2 = true;
    private boolean waitDoubleTab3 = true;
    private boolean waitDoubleTab0 = true;
    /**
     * A no-argument Handler is bound to the Looper of the thread building the activity, so
     * handleMessage runs on the UI thread even when the message comes from a timer thread; msg.obj
     * names the click kind and arg1 holds the bar index.
     */
    private Handler hEvent=new Handler(){

    	@Override
    	public void handleMessage(Message msg){
    		String  strMsg=(String)msg.obj;
    		if(strMsg=="double_click"){
    			doubleClick(msg.arg1);
    		}else if(strMsg=="single_click"){
    		    // Saved before switching so onRestart can re-highlight this bar item.
    		    pf.writeData("index_click", Integer.toString(msg.arg1));
    			singleClick(msg.arg1);
    		}
    	}
    };
    /**
     * 展示主页面
     *
     * @param index 底部导航序号 0-3
     */
    public void selectCurrentTab(int index) {

        Message msg=new Message();
        msg.obj="single_click";
        msg.arg1=index;
        // Goes through hEvent as a single click, so the index is also saved and the page-changed
        // broadcast is sent.
        hEvent.sendMessage(msg);
    }

  

    /**
     * Resets all four items to their normal text color and icon, then highlights only the one for
     * type; any value outside 0..3 leaves every item unhighlighted.
     */
    public void initBottomMenu(int type) {

        tv_tab0.setTextColor(getResources().getColor(
                R.color.common_mainpage_bottomtext));
        tv_tab1.setTextColor(getResources().getColor(
                R.color.common_mainpage_bottomtext));
        tv_tab2.setTextColor(getResources().getColor(
                R.color.common_mainpage_bottomtext));
        tv_tab3.setTextColor(getResources().getColor(
                R.color.common_mainpage_bottomtext));
     
        iv_tab0.setImageResource(R.drawable.index_tab_img_normal);
        iv_tab1.setImageResource(R.drawable.fanli_ico);
        iv_tab2.setContentImage(R.drawable.yingyong_icon);
        iv_tab3.setContentImage(R.drawable.wode_icon);

        switch (type) {

            case 0:
                tv_tab0.setTextColor(getResources().getColor(
                        R.color.common_titlebar_bg));

                iv_tab0.setImageResource(R.drawable.index_tab_img_select);

                break;
            case 1:
                tv_tab1.setTextColor(getResources().getColor(
                        R.color.common_titlebar_bg));
               
                iv_tab1.setImageResource(R.drawable.fanli_icod);

                break;
            case 2:
                tv_tab2.setTextColor(getResources().getColor(
                        R.color.common_titlebar_bg));
               
                iv_tab2.setContentImage(R.drawable.yingyong_icond);
                // Logs an analytics event each time tab 2 is highlighted, which includes the
                // highlight calls from onResume, onRestart and initview.
                MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_filter_task_tab));
                break;
            case 3:
                tv_tab3.setTextColor(getResources().getColor(
                        R.color.common_titlebar_bg));
               
                iv_tab3.setContentImage(R.drawable.wode_icond);
                MobclickAgent.onEvent(this, getResources().getString(R.string.umeng_filter_me_tab));
                break;
            default:
                break;
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed on both down and up, but only the down action counts, so
            // one press is never seen twice.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                exitBy2Click();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Static, so it is shared by every instance of this activity; true means a first back press is
     * still within its two-second window.
     */
    private static Boolean isExit = false;

    /**
     * 判断双击退出
     *
     */
    private void exitBy2Click() {
        if (isExit == false) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // The Timer runs its task on its own thread and clears the flag 2000 ms after the
            // first press, so a second press at 2.5 s shows the toast again instead of exiting.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                }
            }, 2000);
        } else {
            finish();
            // Ends the whole process, not only this activity.
            System.exit(0);
        }
    }
    
    @Override
	protected void onResume() {

        //从通知栏回来
        if(AppConfig.umeng_index!=null){
            // After handling, the field is set to "-1", which parses to -1, fails the range check
            // and does nothing on later resumes.
            int nindex=Integer.parseInt(AppConfig.umeng_index);
            if(nindex>=0&&nindex<=3)
                singleClick(nindex);
            AppConfig.umeng_index="-1";
        }

        AppConfig.umengParams="";
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Syncs the bar highlight with the tab actually shown by matching its tag against the four
		// tag strings.
		if(mTabHost!=null&&mTabHost.getCurrentTab()!=-1){
			String str = mTabHost.getCurrentTabTag();

			String[] ids = {getString(R.string.tab0),getString(R.string.tab1), getString(R.string.tab2), getString(R.string.tab3) };

			for (int i = 0; i < 4; i++) {
				if(ids[i].equals(str)){
					initBottomMenu(i);
					break;
				}
			}
		
			
		}
	
		
		// With no NewHintInfo available, both badges keep their previous state.
		NewHintInfo news = mApp.getmNews();
		if (news != null) {
			if (news.isTask()) {
				iv_tab2.setTipsState(true);
				
			} else {
				iv_tab2.setTipsState(false);
			}
			// Tab 3 shows a badge for convert, money-log or order news, or when the server's
			// Android version code is above the installed one, for example 12 against 11.
			if (news.isConvert() || news.isMoneylogs() || news.isOrder() || (news.getAndriodVersion() > Tools.getApkVersionCode(this))) {
				iv_tab3.setTipsState(true);
			} else {
				iv_tab3.setTipsState(false);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the MobclickAgent.onResume call so analytics can time the session.
		MobclickAgent.onPause(this);
	}
	private void checkUpdate() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when there is no active network, so the update request
		// is only sent while connected.
		NetworkInfo ni = cm.getActiveNetworkInfo();

		if (ni != null && ni.isConnected()) {

			getApp();
		}
	}
	private void getApp(){

		netManager.getUpdate(null, null, new StrListener(), new ErrListener());
	}
	private class StrListener implements Response.Listener<String>{

		@Override
		public void onResponse(String response) {

			// Only a status of 1 is treated as success; any other value skips the update check
			// without notice.
			int status = Integer.parseInt(netManager.getNetResponseStatus(response));

			if (status == 1) {
				try {

					JSONObject js = new JSONObject(response).getJSONObject("data");
					String version = js.getString("version");
					String intru = js.getString("intru");
					String url = js.getString("url");
					// Server and installed versions are compared as integers: a server "15"
					// against a local 14 opens UpdateActivity with the download url, notes and
					// version, while an equal or lower value does nothing.
					int newVersion = Integer.valueOf(version);
					int vcode = Integer.parseInt(GlobalFunc.getVersionCode(MainPageActivity.this));
					if (newVersion > vcode ) {
						Intent updateIntent = new Intent(MainPageActivity.this, UpdateActivity.class);
						updateIntent.putExtra("update_url", url);
						updateIntent.putExtra("update_info", intru);
						updateIntent.putExtra("update_version", version);
						startActivity(updateIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private class ErrListener implements Response.ErrorListener{

		/**
		 * Request failures are ignored, so a failed check simply shows no update prompt.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}
}
