/*
 * Shows the user's exchange records in a pull-to-refresh list, ten per page. Startup first draws
 * the cached first-page response stored under "exchange_histroy", then asks the server for the
 * current page. Each successful response is parsed into myConvertBeans and posted to mHandler,
 * which either replaces the list (REFRESH) or appends to it (LOADMORE). The pull listeners, the
 * network callbacks and the handler all share curpage and bLoading: bLoading stops pulls from
 * overlapping, and curpage steps back when a later page fails. Status 9998 refreshes the token and
 * reloads, and status 9999 opens the login screen.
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
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.ExchangeAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.MyConvertBean;
import com.valnefen.purchase.bean.StatusArrayBean;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeActivity extends BaseActivity implements View.OnClickListener {
	//我的兑换
	private LinearLayout layout_nothing;
	/**
	 * Null until the first REFRESH builds it. The pull-up listener reads this to decide whether to
	 * advance curpage, so LOADMORE only runs once the adapter exists.
	 */
	private ExchangeAdapter adapter;
	private LinearLayout ll_jilu,ll_left;
	private TextView tv_refresh;

	private ImageView iv_left;
	private TextView tv_title;
	/**
	 * Holds only the most recently parsed page. Each response overwrites it before the handler
	 * reads it.
	 */
	private List<MyConvertBean> myConvertBeans;

	public static final int REFRESH=1;
	public static final int LOADMORE=2;
	private PullToRefreshListView pull_refresh_lv;
	private ListView lv_exchange;
	private final String PERPAGE="10";
	/**
	 * One-based page index. Page 1 means replace the list and rewrite the cache, and any higher
	 * page means append.
	 */
	private int curpage=1;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case REFRESH:
					// With a list already shown, page 1 refills the existing adapter. If that page
					// is empty, the old rows stay and only a toast appears.
					if(curpage==1&&adapter!=null){
						//刷新成功后，清除然后添加数据
						if (myConvertBeans==null||myConvertBeans.size()<1) {
							Toast.makeText(ExchangeActivity.this, "已加载全部", Toast.LENGTH_LONG).show();
						}else {
							layout_nothing.setVisibility(View.GONE);
							adapter.getMyConvertBeans().clear();
							adapter.appendToList(myConvertBeans);
						}
					}else {
						// First display: a new adapter is built even for an empty result, so
						// adapter is non-null from here on.
						if (myConvertBeans==null||myConvertBeans.size()<1) {
							layout_nothing.setVisibility(View.VISIBLE);
						}else {
							layout_nothing.setVisibility(View.GONE);
						}
						adapter = new ExchangeAdapter(ExchangeActivity.this, myConvertBeans);
						lv_exchange.setAdapter(adapter);
					}
					bLoading=false;
					break;
				case LOADMORE:
					if (myConvertBeans==null||myConvertBeans.size()<1) {
						Toast.makeText(ExchangeActivity.this, "已经是最新", Toast.LENGTH_LONG).show();
					}
					// Runs even when the page is empty, which adds nothing.
					adapter.appendToList(myConvertBeans);
					bLoading=false;
					break;
			}
		}
	};
	/**
	 * True while a pull-triggered request is pending. Each success, failure and token-error path
	 * resets it.
	 */
	boolean bLoading=false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exchang);
		PushAgent.getInstance(this).onAppStart();
		super.onCreate(savedInstanceState);
		initview();
		initlisteners();
		// The cached first-page JSON. An empty string means nothing has been cached yet.
		String exchangeHis=pf.readData("exchange_histroy");
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
			// Offline with no cache shows the ll_jilu retry view. Offline with a cache still goes
			// through loadData, which draws the cached page.
			if (exchangeHis.length()<=0) {
				//说明没有读取到数据，显示无数据显示的界面
				pull_refresh_lv.setVisibility(View.GONE);
				ll_jilu.setVisibility(View.VISIBLE);
			}else {
				ll_jilu.setVisibility(View.GONE);
				pull_refresh_lv.setVisibility(View.VISIBLE);
				loadData();
			}
		}else {
			ll_jilu.setVisibility(View.GONE);
			pull_refresh_lv.setVisibility(View.VISIBLE);
			loadData();
		}
	}



	@SuppressWarnings("static-access")
	private void initview() {
		netManager=new NetManager(this);
		pull_refresh_lv = (PullToRefreshListView) findViewById(R.id.pull_refresh_lv);
		// BOTH enables both the pull-down and the pull-up callbacks below.
		pull_refresh_lv.setMode(PullToRefreshBase.Mode.BOTH);
		ll_left= (LinearLayout) findViewById(R.id.left_ll);
		tv_refresh= (TextView) findViewById(R.id.tv_refresh);
		tv_title= (TextView) findViewById(R.id.ctitle_tv);
		layout_nothing = (LinearLayout) findViewById(R.id.layout_nothing);
		lv_exchange = pull_refresh_lv.getRefreshableView();
		lv_exchange.setSmoothScrollbarEnabled(true);
		tv_title.setText("兑换记录");
		iv_left= (ImageView) findViewById(R.id.left_iv);
		iv_left.setImageResource(R.drawable.left_arrow_black);
		ll_jilu= (LinearLayout) findViewById(R.id.ll_jilu);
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

	private void initlisteners() {
		ll_jilu.setOnClickListener(this);
		ll_left.setOnClickListener(this);
		tv_refresh.setOnClickListener(this);
		//这个接口会回调两个方法 ，我们重写，实现自己的逻辑
		pull_refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//说明下拉， 刷新动作
				if(bLoading){
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pull_refresh_lv.onRefreshComplete();
						}
					}, 300);
				}else {
					bLoading=true;
					// Resetting to page 1 makes the response replace the list and rewrite the
					// cache.
					curpage=1;
					loadData();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(bLoading){
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pull_refresh_lv.onRefreshComplete();
						}
					}, 300);
				}else {
					bLoading=true;
					// Once a list is shown, the page number advances before the request, so
					// getMyConvert sends the next page and the response is routed to LOADMORE.
					// With none shown yet, the pull loads the first page.
					if (adapter!=null) curpage+=1;
					loadData();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
			case R.id.tv_refresh:
				Intent intent = new Intent();
				// Broadcasts an init request, then opens MainPageActivity without keeping it in
				// history.
				intent.putExtra("init", true);
				intent.setAction("com.mainpager.init");
				sendBroadcast(intent);
				mIntent.setClass(ExchangeActivity.this, MainPageActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(mIntent);
				SlidingUtil.slidFromLeftToRight(ExchangeActivity.this);
				break;
			case R.id.ll_jilu:
				String exchangeHis=pf.readData("exchange_histroy");
				// The retry view is only hidden when there is either a network connection or a
				// cached page to show.
				if (!NetWorkUtil.isNetworkAvailable(this)&&exchangeHis.length()<=0) {
					Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
					pull_refresh_lv.setVisibility(View.GONE);
					ll_jilu.setVisibility(View.VISIBLE);
				}else {
					ll_jilu.setVisibility(View.GONE);
					pull_refresh_lv.setVisibility(View.VISIBLE);
					loadData();
				}
				break;
			case R.id.left_ll:
				finish();
				break;
			default:
				break;
		}

	}
	private void loadData() {
		String  exchangeHis=pf.readData("exchange_histroy");
		// The cache is only drawn for page 1 and only when its stored status is 1.
		// Integer.parseInt throws if the status text is not numeric.
		if (exchangeHis.length()>0) {
			if (curpage==1) {

				int status=Integer.parseInt(netManager.getNetResponseStatus(exchangeHis));
				if (status==1) {
					statusArrayBean = new StatusArrayBean<MyConvertBean>();
					Type type = new TypeToken<StatusArrayBean<MyConvertBean>>(){}.getType();
					statusArrayBean =gson.fromJson(exchangeHis, type);
					myConvertBeans = statusArrayBean.getData();
					mHandler.sendEmptyMessage(REFRESH);
				}
			}
		}

		// The network request is always made, even after the cache is drawn, so fresh data
		// replaces the cached rows.
		getMyConvert();
	}
	private void getMyConvert() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("accessToken", pf.getAccessToken());
		map.put("perpage", PERPAGE);
		// Sent as a decimal string, for example curpage 3 becomes "3".
		map.put("page", curpage+"");
		netManager.getMyConvert(map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				int status = Integer.parseInt(netManager.getNetResponseStatus(response));
				//9998：accessToken过期，9999：登录过期
				if (status==9998) {
					// getDataRequest reruns loadData after the token update, with curpage
					// unchanged, so the same page is fetched again.
					netManager.updateToken("",getDataRequest);
				}else if (status==1) {
					// Only page 1 is cached, so the cache always holds the first page that the
					// startup path expects.
					if(curpage==1)
						pf.writeData("exchange_histroy", response);
					statusArrayBean = new StatusArrayBean<MyConvertBean>();
					Type type = new TypeToken<StatusArrayBean<MyConvertBean>>(){}.getType();
					statusArrayBean = gson.fromJson(response, type);
					myConvertBeans = statusArrayBean.getData();
					// The page number chosen before the request decides whether the rows replace
					// the list or are appended.
					if (curpage==1) {
							mHandler.sendEmptyMessage(REFRESH);
					}else {
						//加载更多
							mHandler.sendEmptyMessage(LOADMORE);
					}
					dismissRefresh();
				}else if (status==9999) {
						// Resets login state and sends the user to LoginActivity. bLoading is not
						// reset on this path.
						initloginstate();
						dismissRefresh();
						Toast.makeText(ExchangeActivity.this, "登录过期，请重新登录", Toast.LENGTH_LONG).show();
					Intent mIntent = new Intent();
					mIntent.setClass(ExchangeActivity.this, LoginActivity.class);
					startActivity(mIntent);
					SlidingUtil.slidFromRightToLeft(ExchangeActivity.this);
					dismissRefresh();
				}else {
					dismissRefresh();
					// Any other status undoes the page advance. For example, a failed page 3 sets
					// curpage back to 2, so the next pull-up asks for page 3 again.
					if (curpage>1) curpage-=1;
					bLoading=false;
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// On a transport error, the empty view appears only when there is no cached page
				// to fall back on.
				String exchangeHis=pf.readData("exchange_histroy");
				if (exchangeHis.length()<=0) {
					layout_nothing.setVisibility(View.VISIBLE);
				}
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						pull_refresh_lv.onRefreshComplete();
					}
				}, 300);
				// Same rollback as for a bad status, so the failed page is requested again on the
				// next pull.
				if (curpage>1) curpage-=1;
				bLoading=false;
			}
		});
	}
	/**
	 * Closes the pull spinner after a 300 ms delay on mHandler.
	 */
	public void dismissRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pull_refresh_lv.onRefreshComplete();
			}
		}, 300);
	}
	/**
	 * Callback passed to updateToken on status 9998. Success reloads the data, and failure shows
	 * the empty view and releases bLoading.
	 */
	public IRequest getDataRequest=new IRequest() {

		@Override
		public void onResponsed(String response) {
			//更新ACCESS_TOKEN成功，重新取一次数据
			loadData();
		}

		@Override
		public void onError() {
			layout_nothing.setVisibility(View.VISIBLE);
			dismissRefresh();
			bLoading=false;
		}
	};

}
