/*
 * Pages through the scan-history endpoint twenty entries per request and hands each parsed page to
 * a main-thread Handler, which rebuilds or extends the list adapter and switches between the list
 * and the relHide placeholder. onCreate first posts the stored page-one reply read from
 * preferences under "scan_histroy", then asks the network for page 1; each status-1 reply for page
 * 1 overwrites that stored copy. loadData, the pull listeners and the handler share bLoading and
 * curpage, so pulls made while a request is outstanding are dropped. A status of 9998 renews the
 * token and repeats the request through getDataRequest or getLinkRequest.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.ScanHistoryAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ScanListBean;
import com.valnefen.purchase.bean.StatusArrayBean;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.DialogUtil;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the user's scan history as a paged pull-to-refresh list, seeded from a cached first page,
 * and opens an item's link in WebViewActivity.
 */
public class ScanHistoryActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;

	private StatusArrayBean statusArrayBeaned;
	/**
	 * Entries of the most recently parsed page; it must be set before REFRESH or LOADMORE is
	 * posted, because the handler reads it when the message runs.
	 */
	private List<ScanListBean> scanListData;

	private ScanHistoryAdapter scanHistoryAdapter;

	private LinearLayout ll_left, ll_liulan;
	private TextView tv_title;
	private ImageView iv_left;
	/**
	 * Sent as the perpage parameter on every history request, as a string because the request map
	 * holds only strings.
	 */
	private final String PERPAGE = "20";

	/**
	 * Message codes for mHandler: REFRESH replaces the adapter contents with scanListData,
	 * LOADMORE appends scanListData to them.
	 */
	public  static final int REFRESH = 1;
	public  static final int LOADMORE = 2;

	private Dialog loadingDialog;
	private RelativeLayout relHide;
	/**
	 * Page last requested: it starts at 1, pull-down resets it to 1, pull-up raises it, and a
	 * failed later page lowers it again.
	 */
	private int curpage = 1;
	/**
	 * Raw page-one JSON read back from preferences; its length decides whether a stored copy is
	 * replayed or the offline placeholder may show.
	 */
	private String response;
	private LinearLayout layout_login_submit;
	/**
	 * Adapter index of the last tapped item, kept so getLinkRequest can repeat getTaoLink after a
	 * token renewal; it is -1 until an item is tapped.
	 */
	private int pos = -1;

	/**
	 * Built when the activity is constructed on the main thread, so list and visibility changes
	 * posted from the response callbacks run there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what){
				case REFRESH:

					// With an adapter already in place, page 1 clears and refills that same
					// adapter. Otherwise a new adapter is built around scanListData and set on the
					// list.
					if(curpage==1&&scanHistoryAdapter!=null){
						scanHistoryAdapter.getScanListbean().clear();
						scanHistoryAdapter.appendToList(scanListData);
					}
					else{
						scanHistoryAdapter = new ScanHistoryAdapter(ScanHistoryActivity.this,scanListData,ScanHistoryActivity.this);
						mListView.setAdapter(scanHistoryAdapter);
					}

					if(scanHistoryAdapter!=null)
					{
						// A null or empty list hides the list and shows relHide instead.
						if(scanHistoryAdapter.getList()==null||scanHistoryAdapter.getList().size()==0){
							relHide.setVisibility(View.VISIBLE);
							mPullToRefreshListView.setVisibility(View.GONE);
						}
						else{
							relHide.setVisibility(View.INVISIBLE);
							mPullToRefreshListView.setVisibility(View.VISIBLE);
						}
					}
					// The loading flag is cleared only after the UI has been updated, so pulls
					// that arrive meanwhile are ignored. A cached page (arg1 == 1) leaves it alone.
					if(msg.arg1!=1)
						bLoading = false;
					break;
				case LOADMORE:
					if(scanListData==null||scanListData.size()<1){
						Toast.makeText(ScanHistoryActivity.this,"已经是最新",Toast.LENGTH_LONG).show();
					}

					scanHistoryAdapter.appendToList(scanListData);

					if(scanHistoryAdapter!=null)
					{
						if(scanHistoryAdapter.getList()==null||scanHistoryAdapter.getList().size()==0){
							relHide.setVisibility(View.VISIBLE);
							mPullToRefreshListView.setVisibility(View.GONE);
						}
						else{
							relHide.setVisibility(View.INVISIBLE);
							mPullToRefreshListView.setVisibility(View.VISIBLE);
						}
					}

					bLoading = false;
					break;
			}
		}
	};

	private boolean bLoading = false;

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
	//创建一个友盟推送端实例
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PushAgent.getInstance(this).onAppStart();

		setContentView(R.layout.activity_scan_history);

		if(!NetWorkUtil.isNetworkAvailable(this)){
			Toast.makeText(this,"网络错误",Toast.LENGTH_LONG).show();
		}

		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		mListView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);

		mListView.setSmoothScrollbarEnabled(true);

		initview();

		initlisteners();

		// The stored reply is parsed exactly like a live one and posted as REFRESH with arg1 set
		// to 1, so the list fills before the network answers.
		response = pf.readData("scan_histroy");
		if(response.length()>0){
			// getNetResponseStatus yields the status as text; only status 1 is treated as a usable
			// page here.
			int status = Integer.parseInt(netManager.getNetResponseStatus(response));
			if(status==1) {
				statusArrayBeaned = new StatusArrayBean<ScanListBean>();
				// The anonymous TypeToken subclass keeps the ScanListBean type argument at
				// runtime, so Gson builds ScanListBean elements instead of generic maps.
				Type type = new TypeToken<StatusArrayBean<ScanListBean>>() {
				}.getType();
				statusArrayBeaned = gson.fromJson(response, type);
				scanListData = statusArrayBeaned.getData();
				mHandler.sendMessage(mHandler.obtainMessage(REFRESH, 1, 0));
			}
		}

		// The offline placeholder ll_liulan appears only when there is neither a network nor a
		// stored page. Otherwise page 1 is requested even while offline, and the stored list stays
		// visible.
		if(!NetWorkUtil.isNetworkAvailable(this)&&response.length()<=0){
			Toast.makeText(this,"网络错误",Toast.LENGTH_LONG).show();
			ll_liulan.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setVisibility(View.GONE);
		}
		else{
			ll_liulan.setVisibility(View.GONE);
			mPullToRefreshListView.setVisibility(View.VISIBLE);
			loadData(curpage);
		}
	}


	private void initview() {
		// initview must run before any loadData call, because the NetManager is created here.
		netManager = new NetManager(this);

		ll_left = (LinearLayout) findViewById(R.id.left_ll);

		tv_title = (TextView) findViewById(R.id.ctitle_tv);
		tv_title.setText("查询记录");

		iv_left = (ImageView) findViewById(R.id.left_iv);
		iv_left.setImageResource(R.drawable.left_arrow_black);

		relHide = (RelativeLayout) findViewById(R.id.relHide);
		layout_login_submit = (LinearLayout) findViewById(R.id.layout_login_submit);
		layout_login_submit.setOnClickListener(this);
		// loadDialogDismiss calls isShowing on this dialog, so it needs to exist before any
		// response arrives.
		loadingDialog = DialogUtil.createLoadingDialog(this);
		ll_liulan = (LinearLayout) findViewById(R.id.ll_liulan);
		ll_liulan.setOnClickListener(this);
	}
	private void initlisteners() {
		ll_left.setOnClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// While a request is outstanding the pull is dropped, but onRefreshComplete is
				// posted 150 ms later so the pull indicator does not keep spinning.
				if(bLoading){
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {

							mPullToRefreshListView.onRefreshComplete();
						}
					}, 150);
				}else{
					bLoading = true;
					// Pull-down always restarts at page 1, whose REFRESH message clears the
					// adapter and refills it.
					curpage=1;
					loadData(curpage);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(bLoading){

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mPullToRefreshListView.onRefreshComplete();
						}
					}, 150);
				}else{
					bLoading = true;
					// Pull-up advances the page before loading. The page number is not rolled back
					// if that page turns out empty. With nothing listed yet, it loads the first page.
					if(scanHistoryAdapter!=null) curpage++;
					loadData(curpage);
				}
			}
		});

		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.layout_login_submit:

				// The slide animation is set first, then the com.mainpager.init broadcast goes out
				// with init=true, and then this screen closes.
				SlidingUtil.slidFromLeftToRight(this);
				Intent intent = new Intent();
				intent.putExtra("init",true);
				intent.setAction("com.mainpager.init");
				sendBroadcast(intent);

				finish();

				break;
			case R.id.ll_liulan:
				// A retry from the offline placeholder reads the stored page again and applies the
				// same test as onCreate before requesting curpage.
				response = pf.readData("scan_histroy");
				if(!NetWorkUtil.isNetworkAvailable(this)&&response.length()<=0){
					Toast.makeText(this,"网络错误",Toast.LENGTH_LONG).show();
					ll_liulan.setVisibility(View.VISIBLE);
					mPullToRefreshListView.setVisibility(View.GONE);
				}
				else{
					ll_liulan.setVisibility(View.GONE);
					mPullToRefreshListView.setVisibility(View.VISIBLE);
					loadData(curpage);
				}
				break;
			case R.id.left_ll:
				finish();
				break;
		}

	}

	private void loadData(final int page) {
		// The flag is set here as well as in the pull listeners, so loads started from onCreate,
		// onRestart or the retry button also block pulls until the handler or a failure path
		// clears it.
		bLoading = true;
		Map<String,String> map = new HashMap<String, String>();
		map.put("accessToken",pf.getAccessToken());
		map.put("perpage",PERPAGE);
		map.put("page",page+"");

		netManager.getScanHistory(map, new Response.Listener<String>() {
			@Override
			public void onResponse(String content) {
				int status = Integer.parseInt(netManager.getNetResponseStatus(content));
				// While the token is renewed, bLoading stays set, and getDataRequest then reloads
				// curpage instead of the page passed in.
				if(status == 9998){
					netManager.updateToken("", getDataRequest);
				}else if(status == 1){
					loadDialogDismiss();
					// Only page 1 is stored, so the next onCreate replays the newest first page.
					if(page == 1){
						pf.writeData("scan_histroy", content);
					}

					statusArrayBeaned = new StatusArrayBean<ScanListBean>();
					Type type = new TypeToken<StatusArrayBean<ScanListBean>>() {
					}.getType();
					statusArrayBeaned = gson.fromJson(content, type);
					scanListData = statusArrayBeaned.getData();
					if(page==1)
						mHandler.sendEmptyMessage(REFRESH);
					else{
						// For example, if page 3 comes back empty, no message is posted, so the
						// "all loaded" toast shows and bLoading has to be cleared here.
						if(scanListData!=null&&scanListData.size()>=1){
							mHandler.sendEmptyMessage(LOADMORE);
						}else{
							Toast.makeText(ScanHistoryActivity.this,"已加载全部",Toast.LENGTH_LONG).show();
							bLoading = false;
						}
					}
					dismissRefresh();
				}else if(status ==9999){
					// Status 9999 resets the login state through initloginstate, shows the expiry
					// toast and closes the screen.
					initloginstate();
					dismissRefresh();
					Toast.makeText(ScanHistoryActivity.this, "登录过期，请重新登录", Toast.LENGTH_LONG).show();
					loadDialogDismiss();
					dismissRefresh();

					finish();
				}else{
					dismissRefresh();
					// Any other status undoes a pull-up's increment when this is still the latest
					// request: a failed page 3 sets curpage back to 2, so the next pull-up asks
					// for page 3 again.
					if(page>1&&curpage==page) curpage--;
					bLoading = false;
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadDialogDismiss();
				dismissRefresh();
				if(page>1&&curpage==page) curpage--;
				bLoading = false;
			}
		});
	}

	/**
	 * This has no effect when no pull is in progress, so loads started outside a pull can call it
	 * too.
	 */
	public void dismissRefresh(){
		if (mPullToRefreshListView.isRefreshing()) {
			mPullToRefreshListView.onRefreshComplete();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen reloads from the first page.
		curpage = 1;
		loadData(curpage);
	}



	/**
	 * Token-renewal callback for getTaoLink: once the token is renewed it asks again for the link
	 * of the item stored in pos.
	 */
	public IRequest getLinkRequest = new IRequest() {
		@Override
		public void onResponsed(String data) {
			getTaoLink(pos);
		}

		@Override
		public void onError() {
			loadDialogDismiss();
		}
	};

	/**
	 * Token-renewal callback for loadData. If renewal fails it clears bLoading so that pulls work
	 * again.
	 */
	public IRequest getDataRequest = new IRequest() {
		@Override
		public void onResponsed(String data) {
			loadData(curpage);
		}

		@Override
		public void onError() {
			loadDialogDismiss();
			dismissRefresh();
			bLoading = false;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showDialog();
		// the pull-to-refresh header occupies the first list position
		pos = position-1;
		getTaoLink(position-1);
	}

	/**
	 * position indexes the adapter's list, header already removed. The item's num_iid is sent as
	 * gid, and a status-1 reply's data is opened in WebViewActivity as "intent_data".
	 */
	public void getTaoLink(int position){
		Map<String,String> map = new HashMap<String,String>();
		map.put("accessToken",pf.getAccessToken());
		map.put("gid",scanHistoryAdapter.getScanListbean().get(position).getNum_iid());

		// Status 9998 renews the token and retries through getLinkRequest, and 9999 resets the
		// login state. Any other status leaves the dialog as it is.
		netManager.getTaoLink(map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				int status = Integer.parseInt(netManager.getNetResponseStatus(response));
				if(status == 9998){
					netManager.updateToken("", getLinkRequest);
				}else if(status == 1){
					loadDialogDismiss();
					statusBean = new StatusBean<String>();
					Type type = new TypeToken<StatusBean<String>>() {
					}.getType();
					statusBean = gson.fromJson(response, type);
					if(statusBean.getData()!=null){
						Intent mIntent = new Intent();
						mIntent.setClass(ScanHistoryActivity.this, WebViewActivity.class);
						mIntent.putExtra("intent_data", statusBean.getData().toString());
						startActivity(mIntent);

						SlidingUtil.slidFromRightToLeft(ScanHistoryActivity.this);
					}

				}else if(status ==9999){
					initloginstate();
					loadDialogDismiss();
					Toast.makeText(ScanHistoryActivity.this, "登录过期，请重新登录", Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				loadDialogDismiss();
				Toast.makeText(ScanHistoryActivity.this, "网络错误", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * It dismisses only a dialog that is showing, so every response path can call it.
	 */
	private void loadDialogDismiss()
	{
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	private void showDialog()
	{
		if(loadingDialog==null||loadingDialog.isShowing()){

		}else{
		}
	}

}
