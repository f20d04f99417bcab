/*
 * Shows the task list screen: a pull-to-refresh list with a header of shortcut links, a
 * message-count badge and a popup menu. On create it fills the list from the cached response under
 * the key "task_list", and each onResume asks the server again through loadTaskList. The Volley
 * listeners TaskListResponse and TaskListError parse the reply into taskList and post a message to
 * mHandler, which moves the items into the adapter. bLoading is shared by the load, the handler
 * and the pull listeners so that only one request runs at a time.
 */
package com.valnefen.purchase.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.TaskAdapter;
import com.valnefen.purchase.base.AppConfig;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.CommonPopupWindowEntity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.valnefen.purchase.view.CommonPopupWindow;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are wired in onCreate, and the data reaches the adapter only through mHandler messages,
 * never directly from the network callbacks.
 */
public class TaskActivity extends BaseActivity implements View.OnClickListener,IConstants{
	private ListView listView;
	private LinearLayout linNothing;
	private PullToRefreshListView pullToRefreshView;
	private View mIndexListHeader;
	TaskAdapter adapter;
	/**
	 * Values carried in Message.arg1 to mHandler. REFRESH also resets the page counter, while
	 * LOADMORE leaves it as is.
	 */
	private static int REFRESH = 1;// 刷新
	private static int LOADMORE = 2;// 加载更多
	/**
	 * Raised in onResponse after a non-empty reply, and reset to 1 whenever a REFRESH message is
	 * handled.
	 */
	private int pager = 1;
	/**
	 * Staging list filled by the parsers and emptied by mHandler once its items are appended to
	 * the adapter.
	 */
	private List<TaskData> taskList = new ArrayList<TaskData>();
	/**
	 * Set true by loadTaskList and set false by the response and error listeners and by mHandler,
	 * so that a second request cannot start while one is running.
	 */
	private boolean bLoading = false;
	
    private MyApplication mApp;
    private LinearLayout mAppTask,mShoppingSearch;
    private LinearLayout mHeadLeftMessage,mHeadRightMore;
    private TextView mHeadLeftMessageCount;
    private RelativeLayout mHeadLayout;
    private LinearLayout mFastChannelLayout;
    private ImageView mAppRank;
    private List<CommonPopupWindowEntity> mPopupItemList;
	private CommonPopupWindow mTaskPop;
	private PreferenceUtil mPreUtils;
	
    final private int POPUP_X_OFFSET = 12;
    final private int POPUP_Y_OFFSET = 50;
    final private int TAB_POSITION_INDEX = 0;
    final private int TAB_POSITION_SHOPPING = 1;
    final private int TAB_POSITION_TASK = 2;
    final private int TAB_POSITION_ME = 3;

	
	
	@Override
	protected void onResume() {
		super.onResume();
		loadTaskList();
		MobclickAgent.onResume(this);
		// While the task tips flag is unset, ShadowActivity is shown with shadow_flag 3. banim is
		// switched to 2 only for that startActivity call and then restored to its previous value.
		if (!mPreUtils.getTaskTipsFlag()) {
			tabPager = true;
			Intent intent = new Intent(this , ShadowActivity.class);
			intent.putExtra("shadow_flag", 3);
			int anim = banim;
			banim = 2;
			 startActivity(intent);
			 banim = anim;
		}
		// The badge count needs the access token, so it is fetched only for a logged-in user.
		if (mPreUtils.isLogin()) {
			getNewMessageCount();
		}
		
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
		setContentView(R.layout.activity_task);
		tabPager = true;
		mPreUtils = new PreferenceUtil(this);
		mApp = (MyApplication)getApplication();
        // Listens for the tab double-click broadcast; see mTabDoubleClickReceiver.
        registerReceiver(mTabDoubleClickReceiver, new IntentFilter("com.message.broadcast"));
		netManager = new NetManager(this);
		mHeadLayout = (RelativeLayout)findViewById(R.id.task_head_layout);
		mHeadRightMore = (LinearLayout)findViewById(R.id.task_head_right_layout);
		mHeadLeftMessage = (LinearLayout)findViewById(R.id.task_head_left_layout);
		mHeadLeftMessageCount = (TextView)findViewById(R.id.task_head_left_message_count);
		// Hidden until getNewMessageCount reports at least one message.
		mHeadLeftMessageCount.setVisibility(View.INVISIBLE);
		mHeadRightMore.setOnClickListener(this);
		mHeadLeftMessage.setOnClickListener(this);
		linNothing = (LinearLayout) findViewById(R.id.linNothing);
		pullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		listView = pullToRefreshView.getRefreshableView();
		adapter = new TaskAdapter(TaskActivity.this);
		listView.setAdapter(adapter);
		
		mIndexListHeader = LayoutInflater.from(TaskActivity.this).inflate(R.layout.index_list_header_layout, null);
		mAppTask = (LinearLayout)mIndexListHeader.findViewById(R.id.task_header_app_task_layout);
		mShoppingSearch = (LinearLayout)mIndexListHeader.findViewById(R.id.task_header_shopping_layout);
		mFastChannelLayout = (LinearLayout)mIndexListHeader.findViewById(R.id.index_header_fast_channel_tips_layout);
		// The fast channel tips row is shown only when a system config exists and its showYoumi()
		// returns true.
		if (mApp.getSystemConfig() != null && mApp.getSystemConfig().showYoumi() ) {
			mFastChannelLayout.setVisibility(View.VISIBLE);
		} else {
			mFastChannelLayout.setVisibility(View.GONE);
		}
        ImageView mHelpImage = (ImageView)mIndexListHeader.findViewById(R.id.index_header_top_tips);
        // Keeps the banner at a 1125:168 width-to-height ratio. For example, a 1080 px wide
        // display gives 168*1080/1125 = 161.28, truncated to 161 px.
        int height = (int)((168.0*(((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth())/1125.0));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
        mHelpImage.setLayoutParams(params);

        mHelpImage.setOnClickListener(this);
        mAppTask.setOnClickListener(this);
        mShoppingSearch.setOnClickListener(this);
        // The header is added as a list header so that it scrolls with the items.
        listView.addHeaderView(mIndexListHeader);
		initPopupItemList();
		pullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		pullToRefreshView.setOnRefreshListener(new IOnRefreshListener2());
		linNothing.setOnClickListener(this);
        // Shows the cached list at once, before the network request started in onResume returns.
        readCache();
         
		
	}
	/**
	 * Builds the two popup entries only once. The first entry is flagged as needing login, while
	 * the second keeps the entity's default for that flag.
	 */
	private void initPopupItemList() {
		if (mPopupItemList == null) {
			mPopupItemList = new ArrayList<CommonPopupWindowEntity>();
			CommonPopupWindowEntity mPopupItem = new CommonPopupWindowEntity();
			mPopupItem.setItemDrawableId(R.drawable.selector_task_mine_image);
			mPopupItem.setItemAction("com.valnefen.purchase.MyTask");
			mPopupItem.setItemText(getResources().getString(R.string.task_mytask));
			mPopupItem.setNeedLogin(true);
			mPopupItemList.add(mPopupItem);
			CommonPopupWindowEntity mPopupItem1 = new CommonPopupWindowEntity();
			mPopupItem1.setItemDrawableId(R.drawable.selector_task_release_image);
			mPopupItem1.setItemAction("com.valnefen.purchase.ReleaseTask");
			mPopupItem1.setItemText(getResources().getString(R.string.task_release_task));
			mPopupItemList.add(mPopupItem1);
		}
	}
	/**
	 * Does nothing while a request is in flight. The access token is added only when logged in,
	 * and checkuse is always "3".
	 */
	private void loadTaskList() {
		if (!bLoading) {
			bLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			if (pf.isLogin()) {
				params.put("accessToken", pf.getAccessToken());
			}
			params.put("checkuse", "3");
			netManager.getTaskList("", params, new TaskListResponse(), new TaskListError());
		}
	}
	
	private void readCache() {
		// The cache holds the last raw response written for page 1 in onResponse.
		String response=pf.readData("task_list");
		if (response.length()>0) {
			// A status that is not numeric makes Integer.parseInt throw NumberFormatException,
			// which is not caught here.
			int status=Integer.parseInt(netManager.getNetResponseStatus(response));
			if (status==1) {
				try {			
					JSONObject js = new JSONObject(response);
					JSONArray jslist = js.getJSONArray("data");
					for (int i = 0; i < jslist.length(); i++) {
						TaskData task=new TaskData();
						// getString throws JSONException for a missing key, which stops the loop
						// and skips the REFRESH message.
						task.donum = ((JSONObject) jslist.get(i)).getString("donum");
						task.makenum = ((JSONObject) jslist.get(i)).getString("makenum");
						task.name  = ((JSONObject) jslist.get(i)).getString("name");
						task.pic_url = ((JSONObject) jslist.get(i)).getString("pic_thumb_url");
						task.price = ((JSONObject) jslist.get(i)).getString("price");
						task.status  = ((JSONObject) jslist.get(i)).getString("status");
						task.taskstar = ((JSONObject) jslist.get(i)).getString("taskstar");
						task.type = ((JSONObject) jslist.get(i)).getString("type");
						task.userstatus  = ((JSONObject) jslist.get(i)).getString("userstatus");
						task.id = ((JSONObject) jslist.get(i)).getString("id");
						taskList.add(task);
					}
					Message msg = new Message();
					msg.arg1 = REFRESH;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Runs on the thread that created the activity. REFRESH and LOADMORE both replace the adapter
	 * contents with taskList and then empty it; REFRESH also resets pager to 1.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == REFRESH) {
				if (adapter == null) {
					// Recreated only if adapter is null. Note that the ListView keeps the adapter
					// it was given in onCreate.
					adapter = new TaskAdapter(TaskActivity.this);
				}
				adapter.clear();
				pager = 1;
				adapter.append(taskList);
				adapter.notifyDataSetChanged();
				taskList.clear();
				bLoading = false;
			} else if (msg.arg1 == LOADMORE) {
				adapter.clear();
				adapter.append(taskList);
				adapter.notifyDataSetChanged();
				taskList.clear();
				bLoading = false;
			}
		}
	};



	@Override
	public void onClick(View v) {
		Intent mIntent=new Intent();
		switch (v.getId()) {
		// The empty-state view doubles as a retry button: with a network it reloads from the
		// cache, and without one it shows a toast.
		case R.id.linNothing:
			if (!NetWorkUtil.isNetworkAvailable(TaskActivity.this)) {
				Toast.makeText(TaskActivity.this, R.string.networking,
						Toast.LENGTH_SHORT).show();
			} else {
				readCache();
			}
			break;
		case R.id.left_ll:
			if (pf.isLogin()) {
				mIntent.setClass(TaskActivity.this, MyTasksActivity.class);
				startActivity(mIntent);
				// After login the slide animation is applied to AppConfig.mainPagerActivity;
				// otherwise it is applied to this activity.
				SlidingUtil.slidFromRightToLeft(AppConfig.mainPagerActivity);
			} else {
				mIntent.setClass(TaskActivity.this, LoginActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(TaskActivity.this);
			}
			break;
		case R.id.task_head_left_layout:
			if (!pf.isLogin()) {
				Intent iLogin = new Intent(this,LoginActivity.class);
				startActivity(iLogin);
				// Returns early so that a logged-out user goes to login instead of the message
				// list.
				return ;
			}
			Intent messageTypeIntent = new Intent(this , MessageTypeActivity.class);
			startActivity(messageTypeIntent);
			break;
		case R.id.task_head_right_layout:
			// The popup is created once and reused on every later click.
			if (mTaskPop == null) {
				mTaskPop = new CommonPopupWindow(this , R.style.rebateDialog,mPopupItemList,2,POPUP_X_OFFSET,POPUP_Y_OFFSET);
			}
			mTaskPop.show();
			break;
		case R.id.right_ll:
			if (!NetWorkUtil.isNetworkAvailable(TaskActivity.this)) {
				Toast.makeText(TaskActivity.this, R.string.networking,
						Toast.LENGTH_SHORT).show();
				return ;
			}
			if (pf.isLogin()) {
				mIntent.setClass(TaskActivity.this, SendTheTaskActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(AppConfig.mainPagerActivity);
			} else {
				mIntent.setClass(TaskActivity.this, LoginActivity.class);
				// Passes SendTheTaskActivity.class to MyApplication.setAct before opening the
				// login screen.
				MyApplication.setAct(SendTheTaskActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(TaskActivity.this);
			}
			break;
		case R.id.index_header_top_tips:
			Intent intent = new Intent();
			intent.setClass(this , WebViewActivity.class);
			intent.putExtra("intent_data", "http://shop.example/Net/newhelp");
			intent.putExtra("intent_lefttitle", this.getString(R.string.title_newuser_help));
			startActivity(intent);
			SlidingUtil.slidFromRightToLeft(this);
			break;
		case R.id.task_header_shopping_layout:
			if (!pf.isLogin()) {
				Intent loginIntent = new Intent(this , LoginActivity.class);
				startActivity(loginIntent);
				return ;
			}
			Intent i = new Intent(this,WebViewActivity.class);
			// The search page URL carries the user's uid, which is why login is required first.
			i.putExtra("intent_data", "http://shop.example/taobao/search?uid=" + pf.getUid());
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	private void getNewMessageCount() {
		HttpUtils_2.getMessageCount(mPreUtils.getAccessToken(), new RebateHttpResponseHandler(){
			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			@Deprecated
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

			@Override
			@Deprecated
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				ResponseObject<Integer> newMessageRes = GSonHelper.json2MessageCount(content);
				// Only state 1 updates mApp.newMessageCount and the badge; any other state leaves
				// both as they were.
				if (newMessageRes.getState() == 1) {
					mApp.newMessageCount = newMessageRes.getData();
					if (newMessageRes.getData() > 0) {
						mHeadLeftMessageCount.setVisibility(View.VISIBLE);
						// Counts above 9 are shown as "9+". For example, 12 gives "9+" and 3 gives
						// "3".
						mHeadLeftMessageCount.setText(newMessageRes.getData() > 9 ? "9+" : "" + String.valueOf(newMessageRes.getData()));
					} else {
						mHeadLeftMessageCount.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}
	
	private void setupMessageCount() {
		
	}

	/**
	 * Both pull directions behave the same way: when a load is already running or there is no
	 * network, the indicator is closed by a posted call 150 ms later. Otherwise a load starts, and
	 * the listeners close the indicator when it ends.
	 */
	private class IOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				final PullToRefreshBase<ListView> refreshView) {
			if (bLoading) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						pullToRefreshView.onRefreshComplete();
					}
				}, 150);
				return;
			} else {
				if (!NetWorkUtil.isNetworkAvailable(TaskActivity.this)) {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							pullToRefreshView.onRefreshComplete();
						}
					}, 150);
					return;
				}
				loadTaskList();
				return;
			}
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (bLoading) {
				mHandler.postDelayed(new Runnable() {
					public void run() {
						pullToRefreshView.onRefreshComplete();
					}
				}, 150);
				return;
			} else {
				if (!NetWorkUtil.isNetworkAvailable(TaskActivity.this)) {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							pullToRefreshView.onRefreshComplete();
						}
					}, 150);
					return;
				}
				loadTaskList();
				return;
			}
		}
	}

	private class TaskListError implements Response.ErrorListener {
	
		@Override
		public void onErrorResponse(VolleyError error) {
			// The empty-state view appears only when there is neither a cached response nor any
			// item already in the adapter, so old data stays on screen after a failure.
			String response = pf.readData("task_list");
			if (response.length() <= 0) {
				if (adapter.length() == 0) {
					linNothing.setVisibility(View.VISIBLE);
				}
			}
			pullToRefreshView.onRefreshComplete();
			bLoading = false;
		}
	}

	private class TaskListResponse implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			// Status 1 parses the items, status 0 shows the server's info text, and any other
			// status shows a generic message. Every branch falls through to close the refresh
			// indicator and clear bLoading.
			int status=Integer.parseInt(netManager.getNetResponseStatus(response));
			if (status == 1) {
				try {			
					JSONObject js = new JSONObject(response);
					JSONArray jslist = js.getJSONArray("data");
					for (int i = 0; i < jslist.length(); i++) {
						TaskData task = new TaskData();
						task.donum = ((JSONObject) jslist.get(i)).getString("donum");
						task.makenum = ((JSONObject) jslist.get(i)).getString("makenum");
						task.name = ((JSONObject) jslist.get(i)).getString("name");
						task.pic_url = ((JSONObject) jslist.get(i)).getString("pic_thumb_url");
						task.price = ((JSONObject) jslist.get(i)).getString("price");
						task.status = ((JSONObject) jslist.get(i)).getString("status");
						task.taskstar = ((JSONObject) jslist.get(i)).getString("taskstar");
						task.type = ((JSONObject) jslist.get(i)).getString("type");
						task.id = ((JSONObject) jslist.get(i)).getString("id");
						task.userstatus = ((JSONObject) jslist.get(i)).getString("userstatus");
						taskList.add(task);
					}	
					linNothing.setVisibility(View.GONE);
					Message msg = new Message();
					// Only the first page is cached and sent as REFRESH. For example, with pager 1
					// and 5 items the response is written, pager becomes 2, and then the handler
					// sets it back to 1.
					if (pager == 1) {
						pf.writeData("task_list", response);
						msg.arg1 = REFRESH;
					} else {
						msg.arg1 = LOADMORE;
					}
					if (jslist.length()!=0) {
						pager++;
					}
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// Discards items parsed before the failure, so that a half-built list never
					// reaches the adapter.
					taskList.clear();
					Toast.makeText(TaskActivity.this, R.string.task_cente4, Toast.LENGTH_SHORT).show();
					pullToRefreshView.onRefreshComplete();
					bLoading=false;
				}
			}else if (status == 0) {
				try {			
					JSONObject js = new JSONObject(response);
					// Shows the server-supplied info text. If that key is missing, the exception
					// is only printed.
					Toast.makeText(TaskActivity.this, js.getString("info"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(TaskActivity.this, R.string.task_cente4, Toast.LENGTH_SHORT).show();
			}
			pullToRefreshView.onRefreshComplete();
			bLoading=false;
		}

	}

	/**
	 * Row model for TaskAdapter. Every field is a string that defaults to empty and is filled from
	 * the same-named JSON key, except pic_url, which is read from pic_thumb_url.
	 */
	public class TaskData {
		public String id = "";
		public String donum = "";
		public String makenum = "";
		public String name = "";
		public String pic_url = "";
		public String price = "";
		public String status = "";
		public String taskstar = "";
		public String type = "";
		public String userstatus = "";
	}

	/**
	 * Only the SYSTEM_* strings are declared here; onReceive does not read them.
	 */
	private BroadcastReceiver mTabDoubleClickReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.message.broadcast")) {
			    String event = intent.getStringExtra("event");
				if ("event_tab_doubleclick".equalsIgnoreCase(event)) {
					// A missing extra reads as 0, which equals TAB_POSITION_INDEX, so it never
					// matches the task tab (2).
					int value = intent.getIntExtra("doubleclick", 0);
					if (value == TAB_POSITION_TASK) {
						if (listView != null) {
							// Scrolls to the top when the task tab is double-clicked.
							listView.setSelection(0);
						}
					}
				}
			}
		}

	};


    
}
