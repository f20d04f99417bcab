/*
 * Lists the tasks the user has claimed in a pull-to-refresh list, loaded twenty rows per page from
 * the server. loadTaskList sends a request for page pager unless bLoading is already set.
 * TaskListResponse parses the reply into taskList and posts a message to mHandler, which either
 * replaces the adapter contents (first page) or appends to them (later pages) and then empties
 * taskList. Pull-down resets pager to 1, pull-up increments it, and TaskListError steps it back so
 * a failed page is requested again next time.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.My_TaskAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.NewHintInfo;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.view.HeadView;
import com.valnefen.purchase.view.LoadingView;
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
 * 我领的任务界面
 */
public class MyTasksActivity extends BaseActivity implements View.OnClickListener,IConstants {
	private PullToRefreshListView pullToRefreshView;
	private ListView listView;
	/**
	 * Page number sent as the page parameter; it starts at 1, and a reply for page 1 replaces the
	 * list instead of extending it.
	 */
	private int pager = 1;
	/**
	 * Values carried in Message.arg1 that tell mHandler whether to replace (REFRESH) or append
	 * (LOADMORE) the adapter's rows.
	 */
	private static int REFRESH = 1;
	private static int LOADMORE = 2;
	/**
	 * Holds only the rows parsed from the latest reply; mHandler hands them to the adapter and
	 * then clears it.
	 */
	private List<TaskData> taskList = new ArrayList<MyTasksActivity.TaskData>();
	private My_TaskAdapter adapter;
	/**
	 * Guards loadTaskList against overlapping requests: it is set when a request is sent and
	 * cleared on the response, error and handler paths.
	 */
	private boolean bLoading = false;
	private LinearLayout linNothing;
	private ImageView ivTitleLeft;
	private TextView tvTitleCenter;
	private LinearLayout left_ll;

	/**
	 * One task row parsed from the list array. Every string field defaults to an empty string.
	 * pic_url is filled from the reply's pic_thumb_url key.
	 */
	public class TaskData {
		public String id= "";
		public String donum = "";
		public String makenum = "";
		public String name = "";
		public String pic_url = "";
		public String price = "";
		public String status = "";
		public String taskstar = "";
		public String type = "";
		public String userstatus = "";
		public String pic_thumb_url = "";
		public String totalprice = "";
		public String userStatus= "3";
		public int remoney;
	}
	
	private MyApplication mApp;
	private HeadView mHead;
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Resets to the first page so the reload below replaces the list. initialize already calls
		// loadTaskList during onCreate, so on first start this second call is skipped while that
		// request is still in flight.
		pager = 1;
		// 重新加载数据
		loadTaskList();
		MobclickAgent.onResume(this);
		// 清除任务的新消息提示
		mApp = (MyApplication) getApplication();
		NewHintInfo news = mApp.getmNews();
		if (null != news && news.isTask()) 
		{
			news.setTask(false);
			mApp.setmNews(news);
		}
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_my_tasks);
		initialize();
		// Without a network the list is hidden and linNothing is shown; tapping linNothing retries
		// once a connection exists.
		if (!NetWorkUtil.isNetworkAvailable(this))
		{
			Toast.makeText(this, R.string.networking, Toast.LENGTH_SHORT).show();
			pullToRefreshView.setVisibility(View.GONE);
			linNothing.setVisibility(View.VISIBLE);
		}
	}
	private LinearLayout layout_nonexistence_data,nonexistence;
	private void initialize()
	{
		netManager = new NetManager(this);
		tvTitleCenter = (TextView) findViewById(R.id.ctitle_tv);
		ivTitleLeft = (ImageView) findViewById(R.id.left_iv);
		ivTitleLeft.setImageResource(R.drawable.left_arrow_black);
		ivTitleLeft.setOnClickListener(this);
		tvTitleCenter.setText(R.string.myTasks);
		layout_nonexistence_data = (LinearLayout) findViewById(R.id.layout_nonexistence_data);
		nonexistence = (LinearLayout) findViewById(R.id.nonexistence);
		linNothing = (LinearLayout) findViewById(R.id.linNothing);
		left_ll = (LinearLayout) findViewById(R.id.left_ll);
		linNothing.setOnClickListener(this);
		left_ll.setOnClickListener(this);
		layout_nonexistence_data.setOnClickListener(this);
		pullToRefreshView = (PullToRefreshListView) findViewById(R.id.my_tasks_refresh);
		pullToRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = pullToRefreshView.getRefreshableView();
		adapter = new My_TaskAdapter(this);
		listView.setAdapter(adapter);
		mHead=(HeadView)findViewById(R.id.include_head);
		mHead.setOnHeadViewClickListener(this);

		mLoadingView = (LoadingView) findViewById(R.id.lv_mytask_loding_gif);
		mLoadingView
				.addOnLoadingErrorListener(new LoadingView.OnLoadingErrorListener() {

					@Override
					public void reLoad() {
						// Clears the error state and reloads from the first page.
						mLoadingView.setLoadingError(false);
						pager = 1;
						loadTaskList();

					}
				});
		// Both pull directions are enabled: pulling down reloads page 1 and pulling up loads the
		// next page.
		pullToRefreshView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshView.setOnRefreshListener(new IOnRefreshListener2());
		loadTaskList();
	}

	private LoadingView mLoadingView;

	private void loadTaskList() 
	{
		if (!bLoading)
		{
			bLoading = true;
			Map<String, String> params = new HashMap<String, String>();
			// Requests page pager with 20 rows per page; the reply goes to TaskListResponse and
			// failures go to TaskListError.
			params.put("accessToken", pf.getAccessToken());
			params.put("checkuse", "3");
			params.put("pagenum", "20");
			params.put("page", pager + "");
			netManager.getMyTaskList("", params, new TaskListResponse(), new TaskListError());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linNothing:

			if (!NetWorkUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.networking,
						Toast.LENGTH_SHORT).show();
			} else {
				loadTaskList();
			}
			break;
		case R.id.layout_nonexistence_data:
			
			// Broadcasts the com.mainpager.init action with init set to true and index "2", then
			// closes this screen.
			Intent initIntent=new Intent();
			initIntent.putExtra("init", true);
			initIntent.putExtra("index", "2");
			initIntent.setAction("com.mainpager.init");
			sendBroadcast(initIntent);
			finish();
			break;
		case R.id.left_ll:
			finish();
			break;
		case R.id.head_left_layout:
			finish();
			break;
		default:
			break;
		}
	}

	private class IOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// While a request is in flight the pull starts no request; onRefreshComplete is posted
			// with a 150 ms delay to dismiss the pull header.
			if (bLoading) {
				// 如果当前正在加载中，一切下拉操作都不执行
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() 
					{
						pullToRefreshView.onRefreshComplete();
					}
				}, 150);
			} else {
				if (!NetWorkUtil.isNetworkAvailable(MyTasksActivity.this)) {
					// 无网络时
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshView.onRefreshComplete();
						}
					}, 150);
				} else {
					pager = 1;
					loadTaskList();
				}
			}
		}
		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			if (bLoading) {
				// 如果当前正在加载中，一切上拉操作都不执行
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() 
					{
						pullToRefreshView.onRefreshComplete();
					}
				}, 150);
			} else {
				if (!NetWorkUtil.isNetworkAvailable(MyTasksActivity.this)) {
					// 无网络时
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pullToRefreshView.onRefreshComplete();
						}
					}, 150);
				} else {
					// Moves to the next page before loading. If that request fails, TaskListError
					// decrements pager again, for example from 3 back to 2.
					pager++;
					loadTaskList();
				}
			}
		}

	}
	private class TaskListError implements Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			pullToRefreshView.onRefreshComplete();
			bLoading = false;
			// Undoes the increment from a pull-up so the same page is requested next time; a value
			// of 1 is left unchanged.
			if (pager > 1)
				pager--;
			mLoadingView.setLoadingError(true);
		}
	}
	private class TaskListResponse implements Response.Listener<String> {
		@Override
		public void onResponse(String response) {
			// The reply's status decides the path: 1 parses the list, 0 shows the server's info
			// message, and any other value shows a generic error toast.
			int status = Integer.parseInt(netManager.getNetResponseStatus(response));
			if (status == 1) {
				try {
					mLoadingView.setVisibility(View.GONE);
					linNothing.setVisibility(View.GONE);
					JSONObject js = new JSONObject(response);
					JSONObject jsdata=js.getJSONObject("data");
					JSONArray jslist = jsdata.getJSONArray("list");
					// On page 1 an empty list switches to the nonexistence view and returns early.
					// mHandler is then never called, so the adapter keeps the rows it already had.
					if (pager == 1)
						if (null==jslist||jslist.length() == 0) {
							pullToRefreshView.setVisibility(View.GONE);
							nonexistence.setVisibility(View.VISIBLE);
							pullToRefreshView.onRefreshComplete();
							bLoading = false;
							return;
						}

					nonexistence.setVisibility(View.GONE);
					pullToRefreshView.setVisibility(View.VISIBLE);
					for (int i = 0; i < jslist.length(); i++) {
						TaskData data = new TaskData();
						data.totalprice = ((JSONObject) jslist.get(i)).getString("totalprice");
						data.donum = ((JSONObject) jslist.get(i)).getString("donum");
						data.makenum = ((JSONObject) jslist.get(i)).getString("makenum");
						data.name = ((JSONObject) jslist.get(i)).getString("name");
						data.pic_url = ((JSONObject) jslist.get(i)).getString("pic_thumb_url");
						data.price = ((JSONObject) jslist.get(i)).getString("price");
						data.status = ((JSONObject) jslist.get(i)).getString("status");
						data.taskstar = ((JSONObject) jslist.get(i)).getString("taskstar");
						data.type = ((JSONObject) jslist.get(i)).getString("type");
						data.id = ((JSONObject) jslist.get(i)).getString("id");
						data.userstatus = ((JSONObject) jslist.get(i)).getString("userstatus");
						// For task id 10 of type 3 the total is multiplied by the data object's
						// count; for example, totalprice 5 and count 4 give 20. Otherwise the
						// total is parsed and written back as an integer string.
						if(Integer.parseInt(data.id)==10&&Integer.parseInt(data.type)==3){//任务ID为10且任务类型为3时，总金额乘以count
							String count = jsdata.getString("count");
							int totalprice = Integer.parseInt(data.totalprice) *Integer.parseInt(count);
							data.totalprice = Integer.toString(totalprice);
						}else{
							int totalprice = Integer.parseInt(data.totalprice);
							data.totalprice = Integer.toString(totalprice);
						}
						data.remoney = ((JSONObject) jslist.get(i)).getInt("remoney");
						taskList.add(data);
					}
					// Reached with an empty list only on a page after the first, since an empty
					// first page returned above; the task_cente3 toast is shown.
					if(jslist.length()==0){
						Toast.makeText(MyTasksActivity.this,
								R.string.task_cente3, Toast.LENGTH_SHORT).show();
						bLoading=true;
					}
					Message msg = new Message();
					// Only the first page's raw reply is written under the key mytask_list, and it
					// is tagged REFRESH so the handler replaces the rows rather than appending
					// them.
					if (pager == 1) 
					{
						// 第一页的返回包写入文件mytask_list
						pf.writeData("mytask_list", response);
						msg.arg1 = REFRESH;
					} 
					else
						msg.arg1 = LOADMORE;
					mHandler.sendMessage(msg);
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
					// Discards rows parsed before the failure so a later reply does not append
					// them.
					taskList.clear();
					Toast.makeText(MyTasksActivity.this,
							R.string.task_cente4, Toast.LENGTH_SHORT).show();
					pullToRefreshView.onRefreshComplete();
					bLoading = false;
				}
			}
			else if(status==0)
			{
				try 
				{
					JSONObject js = new JSONObject(response);
					Toast.makeText(MyTasksActivity.this, js.getString("info"), Toast.LENGTH_SHORT).show();
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(MyTasksActivity.this,
						R.string.task_cente4, Toast.LENGTH_SHORT).show();
			}
			// Every status path that reaches this point releases the pull header and bLoading; the
			// early return for an empty first page does the same itself.
			pullToRefreshView.onRefreshComplete();
			bLoading = false;
		}
	}



	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// REFRESH clears the adapter before appending, so a pull-down replaces the whole list,
			// while LOADMORE appends to what is already shown. Both branches then empty taskList,
			// because it buffers only one reply.
			if (msg.arg1 == REFRESH) {
				if (adapter == null)
					adapter = new My_TaskAdapter(MyTasksActivity.this);
				adapter.clear();
				pager = 1;
				adapter.append(taskList);
				adapter.notifyDataSetChanged();
				taskList.clear();
				bLoading = false;
			} else if (msg.arg1 == LOADMORE) {
				adapter.append(taskList);
				adapter.notifyDataSetChanged();
				taskList.clear();
				bLoading = false;
			}
		};
	};

}
