/*
 * Shows the user's points and a list of items they can exchange, taking both from cached
 * "user_info" and "exchange_info" JSON or from the network. When the cache can't be used,
 * getUserInfo fetches the user, and on success it chains into getDuihuan for the item list. Both
 * paths post message 1 to the handler, which builds or refreshes the DuiHuanAdapter from the
 * shared userInfoBean and convertGoodsBeans fields. Response status 1 means success, 9998
 * refreshes the token and retries through an IRequest, and 9999 resets the login state and closes
 * the screen. The adapter reports exchange outcomes back through onFinish and onFailed, which each
 * show a popup for two seconds.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.DuiHuanAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.ConvertGoosBean;
import com.valnefen.purchase.bean.StatusArrayBean;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IFailed;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.interfaces.ISuccess;
import com.valnefen.purchase.model.NewHintInfo;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.valnefen.purchase.view.HeadView;
import com.valnefen.purchase.view.RebateExchangeDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

/**
 * Receives head-view and retry-layout clicks as OnClickListener, and exchange results from the
 * adapter as ISuccess and IFailed.
 */
public class ExchangeMoneyActivity extends BaseActivity implements
		View.OnClickListener, ISuccess, IFailed, IConstants {
	private ListView lv_convert;
	private View view_success;
	private View view_failed;
	private LinearLayout ll_tixian, ll_left;
	/**
	 * Items from the last parsed exchange list; the handler reads this when it creates or
	 * refreshes the adapter.
	 */
	private List<ConvertGoosBean> convertGoodsBeans;
	/**
	 * Points parsed from the user's jifenbao string; set to 0 when that string is null or empty,
	 * while Integer.parseInt throws on non-numeric text.
	 */
	private int score = 0;
	private DuiHuanAdapter mAdapter;
	private UserInfoBean userInfoBean;
	/**
	 * Both popups are built once in initPopWindow and centred over ll_left when shown.
	 */
	private PopupWindow popup_success, popup_failed;
	private CountDownTimer cdt_success, cdt_failed;
	private MyApplication mApp;
	private RebateExchangeDialog mExchangeTipsDialog;
	private HeadView mHead;

	/**
	 * Fetches user info again each time the screen returns, so points and items are refreshed
	 * after leaving it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		getUserInfo();
		NewHintInfo news = mApp.getmNews();
		if (news != null) {
			// A pending moneylogs hint lights the right-hand tip on the header.
			if (news.isMoneylogs()) {
				mHead.setRightTipsState(true);

			}
		}
		if (news != null) {
			if (news.isConvert()) {
				// The convert hint is cleared as soon as this screen is visible and written back
				// to the application.
				news.setConvert(false);
				mApp.setmNews(news);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// 实例化控件
	private void initView() {
		// bindViews must run first, because addClickListenter and the popups' anchor need the
		// views it finds.
		bindViews();
		initPopWindow();
		addClickListenter();
	}

	// 实例化PopupWindow
	private void initPopWindow() {
		view_success = LayoutInflater.from(this).inflate(
				R.layout.dialog_tixiansuccess, null);
		view_failed = LayoutInflater.from(this).inflate(
				R.layout.dialog_tixianfailed, null);
		popup_success = new PopupWindow(view_success,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popup_failed = new PopupWindow(view_failed, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	// 实例化View
	private void bindViews() {
		// onResume and onClick read mApp, so initView has to run in onCreate before either of
		// them.
		mApp = (MyApplication) getApplication();
		ll_tixian = (LinearLayout) findViewById(R.id.ll_tixian);
		lv_convert = (ListView) findViewById(R.id.lv_convert);
		mHead = (HeadView) findViewById(R.id.exchange_title);
		ll_left = (LinearLayout) mHead.findViewById(R.id.head_left_layout);
		netManager = new NetManager(this);
		mHead.setOnHeadViewClickListener(this);
		TextView tv_exchange_get_money = (TextView) findViewById(R.id.tv_exchange_money);
		float ratio = Float.parseFloat(pf.getShoppingReward())/25.0f;
		int quadruple = Integer.parseInt(pf.getShoppingReward())*4;
		// The reward string is put into the exchange_money_get_money format string exactly as
		// stored.
		String strMoney = String.format(getString(R.string.exchange_money_get_money), pf.getShoppingReward());
		tv_exchange_get_money.setText(strMoney);
		MyApplication.getInstance().getSystemConfig();
		
	}

	// 设置点击事件
	private void addClickListenter() {
		ll_tixian.setOnClickListener(this);
	}

	// 加载数据&初始化控件
	private void loadData() {
		// Cache path: rendering from cache needs a non-empty user_info with status 1 and a
		// non-empty exchange_info. If any of these fails, getUserInfo is called instead. Example:
		// cached user with status 1 but empty exchange_info goes to getUserInfo.
		String json = pf.readData("user_info");
		if (json.length() > 0) {
			// The status is parsed with Integer.parseInt, so a non-numeric status throws here.
			int status = Integer.parseInt(netManager.getNetResponseStatus(json));
			if (status== 1) {
				statusBean = new StatusBean<UserInfoBean>();
				Type type = new TypeToken<StatusBean<UserInfoBean>>() {
				}.getType();
				statusBean = gson.fromJson(json, type);
				userInfoBean = new UserInfoBean();
				userInfoBean = (UserInfoBean) statusBean.getData();
				if (userInfoBean.getJifenbao() != null
						&& !userInfoBean.getJifenbao().equals("")) {
					score = Integer.parseInt(userInfoBean.getJifenbao());
				} else {
					score = 0;
				}
				json = pf.readData("exchange_info");
				if (json.length() > 0 && status== 1) {
					statusArrayBean = new StatusArrayBean<ConvertGoosBean>();
					Type type2 = new TypeToken<StatusArrayBean<ConvertGoosBean>>() {
					}.getType();
					statusArrayBean = gson.fromJson(json, type2);
					convertGoodsBeans = statusArrayBean.getData();
					// Message 1 makes the handler apply userInfoBean and convertGoodsBeans to the
					// list.
					handler.sendEmptyMessage(1);
				} else {
					getUserInfo();
				}
			} else {
				getUserInfo();
			}
		} else {
			getUserInfo();
		}
	}

	@Override
	public void onClick(View v) {
		// news is read before the switch and stored back after it, so the moneylogs flag cleared
		// below is kept.
		NewHintInfo news = mApp.getmNews();
		switch (v.getId()) {
		// Opens ExchangeActivity with a right-to-left slide and clears the moneylogs hint.
		case R.id.head_right_layout:
			Intent intent = new Intent(this, ExchangeActivity.class);
			startActivity(intent);
			SlidingUtil.slidFromRightToLeft(this);
			if (news != null) {
				if (news.isMoneylogs()) {
					news.setMoneylogs(false);
				}
			}
			break;
		case R.id.head_left_layout:
			finish();
			break;
		case R.id.ll_tixian:
			String json = pf.readData("exchange_info");
			// The error state shows only when there is no network and no cached list. Otherwise
			// loadData uses the cache or falls back to the network.
			if (!NetWorkUtil.isNetworkAvailable(this) && json.length() <= 0) {
				Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
				lv_convert.setVisibility(View.GONE);
				ll_tixian.setVisibility(View.VISIBLE);
			
			} else {// 请求数据

				loadData();
			}
			break;

		default:
			break;
		}
		mApp.setmNews(news);

	}

	// 获取网络数据
	private void getUserInfo() {
		// Each response status is handled separately, and statuses other than 1, 9998 and 9999
		// change nothing.
		netManager.getUserInfo("userinfo", pf.getAccessToken(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String json) {
						int status = Integer.parseInt(netManager.getNetResponseStatus(json));
						if (status== 9998) {// accesstoken失效
							// userInfoRequest calls getUserInfo again once the token refresh
							// responds.
							netManager.updateToken("", userInfoRequest);
						} else if (status== 1) {
							// A successful response swaps the retry layout for the list.
							lv_convert.setVisibility(View.VISIBLE);
							ll_tixian.setVisibility(View.GONE);
							statusBean = new StatusBean<UserInfoBean>();
							Type type = new TypeToken<StatusBean<UserInfoBean>>() {
							}.getType();
							statusBean = gson.fromJson(json, type);
							userInfoBean = new UserInfoBean();
							userInfoBean = (UserInfoBean) statusBean.getData();
							userInfoBean = new UserInfoBean();
							userInfoBean = (UserInfoBean) statusBean.getData();
							// The phone number is cached under "user_phone".
							pf.writeData("user_phone",
									userInfoBean.getPhonenumber());
							if (userInfoBean.getJifenbao() != null
									&& !userInfoBean.getJifenbao().equals("")) {
								score = Integer.parseInt(userInfoBean.getJifenbao());
							} else {
								score = 0;
							}
							// The item list is requested only after the user loads, so the adapter
							// receives both.
							getDuihuan();
							// Before the first list load the adapter is null; the handler then
							// passes userInfoBean when it creates it.
							if (mAdapter != null) {
								mAdapter.setUserInfoBean(userInfoBean);
							}
						} else if (status== 9999) {
							// On 9999 the login state is reset, a toast asks the user to log in
							// again, and the activity finishes.
							initloginstate();
							Toast.makeText(ExchangeMoneyActivity.this,
									"登录过期，请重新登录", Toast.LENGTH_LONG).show();
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart is followed by onResume, so cached data is drawn first and then replaced by
		// the network refresh.
		loadData();
	}

	private void getDuihuan() {

		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("accessToken", pf.getAccessToken());
		netManager.getDuiHuan(hashMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				int status = Integer.parseInt(netManager.getNetResponseStatus(json));
				if (status== 9998) {// accesstoken失效
					netManager.updateToken("", convertRequest);
				} else if (status== 1) {
					// The raw JSON is cached so later loadData calls and offline starts can draw
					// the list.
					pf.writeData("exchange_info", json);
					statusArrayBean = new StatusArrayBean<ConvertGoosBean>();
					Type type = new TypeToken<StatusArrayBean<ConvertGoosBean>>() {
					}.getType();
					statusArrayBean = gson.fromJson(json, type);
					convertGoodsBeans = statusArrayBean.getData();
					handler.sendEmptyMessage(1);
					
				} else if (status== 9999) {
					initloginstate();
					Toast.makeText(ExchangeMoneyActivity.this, "登录过期，请重新登录",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		});

	}

	/**
	 * Runs on the main thread. On the first message 1 it creates the adapter and registers this
	 * activity for exchange results; later messages only replace its data and notify the list.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (mAdapter == null) {
					mAdapter = new DuiHuanAdapter(ExchangeMoneyActivity.this,
							convertGoodsBeans, userInfoBean);
					mAdapter.setIsuccess(ExchangeMoneyActivity.this);
					mAdapter.setIfailed(ExchangeMoneyActivity.this);
					lv_convert.setAdapter(mAdapter);
				} else {
					mAdapter.setUserInfoBean(userInfoBean);
					mAdapter.setConvertGoodsBean(convertGoodsBeans);
					mAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_exchange_money);
		initView();
		// 兑换须知, until its button asks not to show it again
		if (!pf.readBooleanData("exchange_tips")) {
			mExchangeTipsDialog = new RebateExchangeDialog(this);
		}
		// 加载数据&初始化控件
		String json = pf.readData("exchange_info");
		// With no network, a toast is shown and the cached list decides between the retry layout
		// and the list. With network, loadData still prefers the cache.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
			if (json.length() <= 0) {
				lv_convert.setVisibility(View.GONE);
				ll_tixian.setVisibility(View.VISIBLE);

			} else {// 请求数据
				ll_tixian.setVisibility(View.GONE);
				lv_convert.setVisibility(View.VISIBLE);
				loadData();
			}
		} else {
			ll_tixian.setVisibility(View.GONE);
			lv_convert.setVisibility(View.VISIBLE);
			loadData();
		}

	}

	/**
	 * Given to updateToken on status 9998; when the refresh responds, the user-info request is
	 * repeated.
	 */
	private IRequest userInfoRequest = new IRequest() {

		@Override
		public void onResponsed(String responseStatus) {
			getUserInfo();
		}

		@Override
		public void onError() {

		}
	};
	/**
	 * Same retry for the item-list request: getDuihuan runs again after the token refresh
	 * responds.
	 */
	private IRequest convertRequest = new IRequest() {

		@Override
		public void onResponsed(String responseStatus) {
			getDuihuan();
		}

		@Override
		public void onError() {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any popup still open when the activity ends; the dismiss methods check isShowing
		// first.
		dismissPupSuccess();
		dismissPupFailed();
	}

	/**
	 * Called by the adapter after a successful exchange. The popup stays for 2000 ms; onTick fires
	 * every 1000 ms and does nothing. getUserInfo then refreshes points and items from the network.
	 */
	@Override
	public void onFinish() {
		showPupSuccess();
		cdt_success = new CountDownTimer(2000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {

				dismissPupSuccess();
			}
		}.start();
		getUserInfo();
	}

	// 显示兑换成功PupupWindow
	private void showPupSuccess() {
		// The isShowing check stops a second result within the two-second window from showing the
		// popup twice.
		if (!popup_success.isShowing()) {
			popup_success.showAtLocation(ll_left, Gravity.CENTER, 0, 0);
		}
	}

	// 显示兑换失败PupupWindow
	private void showPupFailed() {
		if (!popup_failed.isShowing()) {
			popup_failed.showAtLocation(ll_left, Gravity.CENTER, 0, 0);
		}
	}

	// 隐藏兑换成功PupupWindow
	private void dismissPupSuccess() {
		// Both the timer and onDestroy call this, so the isShowing check makes repeated calls
		// harmless.
		if (popup_success.isShowing()) {
			popup_success.dismiss();
		}
	}

	// 隐藏兑换失败PupupWindow
	private void dismissPupFailed() {
		if (popup_failed.isShowing()) {
			popup_failed.dismiss();
		}
	}

	/**
	 * Shows the failure popup for 2000 ms like onFinish, but reloads no data afterwards.
	 */
	@Override
	public void onFailed() {
		showPupFailed();
		cdt_failed = new CountDownTimer(2000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				dismissPupFailed();
			}
		}.start();
	}

}
