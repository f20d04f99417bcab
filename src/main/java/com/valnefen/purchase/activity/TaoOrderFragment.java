/*
 * Shows the user's Taobao orders in a pull-to-refresh list, fetched ten per page, with the first
 * page kept in local storage under "taobao_order". When online, onActivityCreated shows the stored
 * page at once through the handler and then asks for fresh data. loadData and getEveryPageData
 * request page curpage; the success callback parses the reply into fanOrderBean and posts a
 * message so mHandler replaces or extends the adapter. Status 9998 refreshes the token and repeats
 * the same call, while 9999 sends the user to the login screen. getTaoLink fetches a link for one
 * listed order and opens it in a web view.
 */
package com.valnefen.purchase.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.valnefen.purchase.adapter.MyorderAdapter;
import com.valnefen.purchase.base.BaseFragment;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.FanliOrderListBean;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.DialogUtil;
import com.valnefen.purchase.util.SlidingUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 淘宝订单
 * 
 */
@SuppressLint("HandlerLeak")
public class TaoOrderFragment extends BaseFragment {
	private Dialog loadingDialog;// 加载框
	private MyorderAdapter myorderAdapter;// 订单列表
	/**
	 * Holds only the most recently parsed page, not the whole list; the handler copies it into the
	 * adapter.
	 */
	private List<FanliOrderListBean.FanOrderBean> fanOrderBean;
	private FanliOrderListBean listBean;
	private String response;// 缓存数据
	private PullToRefreshListView pull_refresh_lv;// 刷新控件
	private ListView mListView;
	private View mainView;
	private LinearLayout ll_taobaodingdan;
	/**
	 * Message codes for mHandler: replace rows, append a page, or show the cached first page.
	 */
	private static final int TAOREFRESH = 1;
	private static final int TAOLOADMORE = 2;
	private static final int CACHE_DATA = 3;
	/**
	 * One-based page number sent as "page"; pull-down resets it to 1, pull-up raises it, and a
	 * failed request lowers it again.
	 */
	private int curpage = 1;
	private LinearLayout layout_login_submit;
	/**
	 * Page size sent as "pagenum".
	 */
	public static final int PERPAGER = 10;
	private LinearLayout layout_nothing;// 没有任何订单页面
	/**
	 * Position from the last getTaoLink call, kept so getLinkRequest can repeat that call after a
	 * token refresh.
	 */
	private int pos = -1;
	/**
	 * Applies fanOrderBean to the list view; each sender sets fanOrderBean before posting its
	 * message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TAOREFRESH:
				// A first page with an existing adapter replaces its rows in place; otherwise a
				// new adapter is built around the page and set on the list.
				if (curpage == 1 && myorderAdapter != null) {
					myorderAdapter.getMyOrderbean().clear();
					myorderAdapter.appendToList(fanOrderBean);
				} else {
					myorderAdapter = new MyorderAdapter(context, fanOrderBean,
							getActivity());
					mListView.setAdapter(myorderAdapter);
				}
				// The empty view is only hidden here; the callers decide when to show it.
				if (myorderAdapter.getCount() > 0) {
					layout_nothing.setVisibility(View.GONE);
					pull_refresh_lv.setVisibility(View.VISIBLE);
				}
				break;
			case TAOLOADMORE:
				// An empty page still reaches appendToList, so the toast is only a notice.
				if (fanOrderBean == null || fanOrderBean.size() < 1) {
					Toast.makeText(context, "已经是最新", Toast.LENGTH_LONG).show();
				}
				myorderAdapter.appendToList(fanOrderBean);
				break;
			// Cached first page from onActivityCreated, which always gets a fresh adapter.
			case CACHE_DATA:
				myorderAdapter = new MyorderAdapter(context, fanOrderBean,
						getActivity());
				mListView.setAdapter(myorderAdapter);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * True while a page request runs; set before each request and cleared on success or error.
	 */
	private boolean bLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.taoorder_fragement, container,
				false);
		layout_nothing = (LinearLayout) mainView
				.findViewById(R.id.layout_nothing);
		// initview must run first because initlisteners uses pull_refresh_lv.
		initview();
		initlisteners();
		return mainView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Because response is emptied here, the first branch below depends only on connectivity:
		// offline it shows the retry view and still calls loadData, online it tries the cache
		// first.
		response = "";
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG).show();
			ll_taobaodingdan.setVisibility(View.VISIBLE);
		}

		if (response.length() <= 0 && (info == null || !info.isConnected())) {
			ll_taobaodingdan.setVisibility(View.VISIBLE);
			loadData();
		} else {
			ll_taobaodingdan.setVisibility(View.GONE);
			// A cached first page is shown before the network answers; the following loadData then
			// replaces it.
			response = pf.readData("taobao_order");
			if (response.length() > 0) {
				int status = Integer.parseInt(netManager
						.getNetResponseStatus(response));
				// Only a stored reply with status 1 is shown; any other stored reply is skipped
				// and the list waits for loadData.
				if (status == 1) {
					statusBean = new StatusBean<FanliOrderListBean>();
					Type type = new TypeToken<StatusBean<FanliOrderListBean>>() {
					}.getType();
					statusBean = gson.fromJson(response, type);
					dismissRefresh();
					listBean = (FanliOrderListBean) statusBean.getData();
					fanOrderBean = listBean.getList();
					if (listBean.getList().size() == 0) {
						layout_nothing.setVisibility(View.VISIBLE);
						pull_refresh_lv.setVisibility(View.GONE);
					} else {
						layout_nothing.setVisibility(View.INVISIBLE);
						pull_refresh_lv.setVisibility(View.VISIBLE);
					}
					mHandler.sendEmptyMessage(CACHE_DATA);
				}
			}
			loadData();
		}
	}

	private void initview() {
		ll_taobaodingdan = (LinearLayout) mainView
				.findViewById(R.id.ll_taobaodingdan);
		loadingDialog = DialogUtil.createLoadingDialog(context);
		pull_refresh_lv = (PullToRefreshListView) mainView
				.findViewById(R.id.pull_refresh_lv);
		mListView = pull_refresh_lv.getRefreshableView();
		netManager = new NetManager(getActivity());
		layout_login_submit = (LinearLayout) mainView
				.findViewById(R.id.layout_login_submit);
		// Sends the "com.mainpager.init" broadcast with init set to true and closes the host
		// activity.
		layout_login_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("init", true);
				intent.setAction("com.mainpager.init");
				getActivity().sendBroadcast(intent);
				getActivity().finish();
			}
		});
		ll_taobaodingdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				response = pf.readData("taobao_order");
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// A retry needs an active network that is either connected or backed by a cached
				// first page. With no network at all it always shows the error.
				if (info != null && (info.isConnected() || response.length() > 0)) {
					ll_taobaodingdan.setVisibility(View.GONE);
					loadData();
				} else {
					ll_taobaodingdan.setVisibility(View.VISIBLE);
					Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
		// The reward text is filled only when the layout has this view, formatting
		// pf.getShoppingReward() into the string resource.
		TextView tv_my_order_get_jifenbao = (TextView) mainView.findViewById(R.id.tv_myorder_get_jifenbao);
		if (tv_my_order_get_jifenbao != null) {
			String money = String.format(getString(R.string.my_order_get_jifenbao), pf.getShoppingReward());
			tv_my_order_get_jifenbao.setText(money);
		}
	}

	/**
	 * 初始化监听器
	 */
	private void initlisteners() {
		pull_refresh_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull during a running request closes the spinner after 150 ms, but a
						// new request is still sent below.
						if (bLoading) {
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									pull_refresh_lv.onRefreshComplete();
								}
							}, 150);
						}
						bLoading = true;
						// Pull-down always restarts from page 1, so its reply takes the TAOREFRESH
						// path and is written to the cache.
						curpage = 1;
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (bLoading) {
							mHandler.postDelayed(new Runnable() {

								@Override
								public void run() {
									pull_refresh_lv.onRefreshComplete();
								}
							}, 150);
						}
						bLoading = true;
						// Once a list is shown, curpage is advanced before the request, so
						// getEveryPageData sends the next page number. With none, it loads the first.
						if (myorderAdapter != null) curpage++;
						loadData();
					}

				});
	}

	private void loadData() {
		bLoading = true;
		getEveryPageData(curpage);
	}

	// 数据加载
	private void getEveryPageData(int page) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("accessToken", pf.getAccessToken());
		// The page sent is curpage, which equals page when called through loadData.
		params.put("page", curpage + "");
		params.put("pagenum", PERPAGER + "");
		netManager.getMyOrder(params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				int status = Integer.parseInt(netManager
						.getNetResponseStatus(response));
				// 9999 means the login expired; after 9998, updateTokenRequest calls loadData for
				// the same curpage; 1 is success. Any other status leaves bLoading true.
				if (status == 9999) {
					initloginstate();
					dismissRefresh();
					// Records MyOrderActivity1 with MyApplication before opening LoginActivity.
					MyApplication.setAct(MyOrderActivity1.class);
					Intent mIntent = new Intent();
					mIntent.setClass(context, LoginActivity.class);
					startActivity(mIntent);
					SlidingUtil.slidFromRightToLeft(getActivity());
					Toast.makeText(context, "登录过期，请重新登录", Toast.LENGTH_LONG)
							.show();
				} else if (status == 9998) {
					netManager.updateToken("", updateTokenRequest);
				} else if (status == 1) {
					ll_taobaodingdan.setVisibility(View.GONE);
					if (curpage == 1) {
						// Only page 1 is cached, matching what onActivityCreated shows as a first
						// page.
						pf.writeData("taobao_order", response);
					}
					statusBean = new StatusBean<FanliOrderListBean>();
					Type type = new TypeToken<StatusBean<FanliOrderListBean>>() {
					}.getType();
					statusBean = gson.fromJson(response, type);
					dismissRefresh();
					listBean = (FanliOrderListBean) statusBean.getData();
					if (fanOrderBean == null
							|| fanOrderBean.size() == 0) {
						fanOrderBean = listBean.getList();
					}
					// Whatever the check above found, fanOrderBean ends as this page's rows.
					fanOrderBean = listBean.getList();
					// The empty view replaces the list only when page 1 is empty; an empty later
					// page keeps the loaded rows visible.
					if (listBean.getList().size() == 0 && curpage == 1) {
						layout_nothing.setVisibility(View.VISIBLE);
						pull_refresh_lv.setVisibility(View.GONE);
					} else {
						layout_nothing.setVisibility(View.INVISIBLE);
						pull_refresh_lv.setVisibility(View.VISIBLE);
					}
					// For example, curpage 1 sends TAOREFRESH and replaces the rows, while curpage
					// 3 sends TAOLOADMORE and appends up to ten rows.
					if (curpage == 1) {
						mHandler.sendEmptyMessage(TAOREFRESH);
					} else {
						if (fanOrderBean != null && fanOrderBean.size() >= 1) {
							mHandler.sendEmptyMessage(TAOLOADMORE);
						} else {
							Toast.makeText(context, "已加载全部", Toast.LENGTH_LONG)
									.show();
							mHandler.sendEmptyMessage(TAOLOADMORE);
						}
					}
					bLoading = false;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Undoes the pull-up increment so that a retry asks for the same page; a failed
				// page 3 sets curpage back to 2, and the next pull-up requests page 3 again.
				if (curpage > 1) {
					curpage--;
				}
				dismissRefresh();
				bLoading = false;
			}
		});
	}

	public void dismissRefresh() {
		// Loads not started by a pull skip onRefreshComplete.
		if (pull_refresh_lv.isRefreshing()) {
			pull_refresh_lv.onRefreshComplete();
		}
	}

	/**
	 * 更新token
	 */

	public IRequest updateTokenRequest = new IRequest() {

		@Override
		public void onResponsed(String response) {
			// Repeats the order request for the unchanged curpage once a new token arrives.
			loadData();
		}

		@Override
		public void onError() {
			dismissRefresh();
		}
	};

	// 请求淘宝链接

	public void getTaoLink(int position) {
		pos = position;

		Map<String, String> map = new HashMap<String, String>();
		map.put("accessToken", pf.getAccessToken());
		// position indexes the adapter's current rows, so the adapter must exist and hold a row at
		// that index.
		map.put("gid", myorderAdapter.getMyOrderbean().get(position).getGid());
		netManager.getTaoLink(map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				int status = Integer.parseInt(netManager
						.getNetResponseStatus(response));
				// After a token refresh, getLinkRequest calls getTaoLink again with the saved pos.
				if (status == 9998) {
					netManager.updateToken("", getLinkRequest);
				} else if (status == 1) {
					loadDialogDismiss();
					statusBean = new StatusBean<String>();
					Type typelist = new TypeToken<StatusBean<String>>() {
					}.getType();
					statusBean = gson.fromJson(response, typelist);
					// The returned data goes to WebViewActivity as "intent_data"; a null payload
					// opens nothing.
					if (statusBean.getData() != null) {
						Intent mIntent = new Intent();
						mIntent.setClass(context, WebViewActivity.class);
						mIntent.putExtra("intent_data", statusBean
								.getData().toString());
						startActivity(mIntent);
						SlidingUtil.slidFromRightToLeft(getActivity());
					}
				} else if (status == 9999) {
					initloginstate();
					loadDialogDismiss();
					Intent mIntent = new Intent();
					MyApplication.setAct(MyOrderActivity1.class);
					mIntent.setClass(context, LoginActivity.class);
					startActivity(mIntent);
					SlidingUtil.slidFromRightToLeft(getActivity());
					Toast.makeText(context, "登录过期，请重新登录", Toast.LENGTH_LONG)
							.show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				loadDialogDismiss();
				Toast.makeText(context, "网络错误", Toast.LENGTH_LONG).show();
			}
		});
	}

	private void loadDialogDismiss() {
		// Dismisses only when showing, so several callbacks may call this in turn.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void showDialog() {
		if (null != loadingDialog && !loadingDialog.isShowing()) {

		}
	}

	/**
	 * Only onResponsed acts, repeating the last link request with pos.
	 */
	public IRequest getLinkRequest = new IRequest() {

		@Override
		public void onResponsed(String response) {
			getTaoLink(pos);
		}

		@Override
		public void onError() {
		}
	};
}
