/*
 * Drives the member-center screen: it shows the signed-in user's name, avatar and balances, and
 * opens other screens when rows are tapped. When logged in, loadData first fills the views from
 * the JSON cached under "user_info" in preferences. It then calls getUserInfo, which fetches fresh
 * data, redraws the views and rewrites that cache and the related preference fields. onResume
 * switches between placeholder text for logged-out users and loadData, and sets "new" badges from
 * the NewHintInfo held by MyApplication. Logged-out taps on most rows open LoginActivity, usually
 * after recording the intended screen with MyApplication.setAct.
 */
package com.valnefen.purchase.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.AppConfig;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.bean.TokenBean;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.model.NewHintInfo;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.valnefen.purchase.util.StringUtil;
import com.valnefen.purchase.util.Tools;
import com.valnefen.purchase.view.HeadView;
import com.valnefen.purchase.view.RedirectTipsDialog;
import com.valnefen.purchase.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Type;

/**
 * Implements IRequest so a token refresh started from getUserInfo can call back into onResponsed,
 * which repeats the user-info request.
 */
public class MemberCenterActivity extends BaseActivity implements
		View.OnClickListener, IRequest, IConstants {

	/** request code **/
	public static final int REQUESTQQ = 1000;
	public static final int ACCOUNT_SETTING = 1001;

	private HeadView mHead;
	private RelativeLayout mMyTask;
	/**
	 * relItem3 is bound to the user_center_my_message view, not to a relItemN id, so onClick
	 * reaches it through case R.id.user_center_my_message.
	 */
	private RelativeLayout relUserInfo, relItem1, relItem2, relItem3, relItem4,
			relItem5, relItem7;
	private TextView tvUserName, tvUserMoney;
	private RoundImageView ivUserImage;
	private ScrollView svMember;
	private RedirectTipsDialog dialog;
	/**
	 * Replaced each time a status-1 response is parsed, whether it comes from the preference cache
	 * or from the network.
	 */
	private UserInfoBean userInfoBean;
	private TextView tvRSubItem1, tvRSubItem2;
	private ImageView mOrderTipsImage;
	private ImageView mMyMessageTipsImage;
	private ImageView mExchangeTipsImage;
	private ImageView mMoreTipsImage;
	/**
	 * Filled only through setIncomeData, which shows the raw string amounts rather than the
	 * divided-by-100 values used for tvUserMoney.
	 */
	private TextView mTvIncome, mTvBlance, mTvShopping;

	private MyApplication mApp;
	/**
	 * A separate PreferenceUtil used only by userSign; every other login and token check in this
	 * class goes through pf.
	 */
	private PreferenceUtil mPreUtils;

	private TokenBean tokenBean;

	private Context context;

	/**
	 * 监听底部标签双击广播，双击时滚动到顶部
	 */
	private BroadcastReceiver mTabDoubleClickReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";// home key
		String SYSTEM_HOME_KEY_LONG = "recentapps";// long home key

		@Override
		public void onReceive(Context context, Intent intent) {

			// Acts only when the event extra equals "event_tab_doubleclick" (case ignored) and the
			// int extra "doubleclick" is 3; a missing extra reads as 0 and is ignored.
			if (intent.getAction().equals("com.message.broadcast")) {
				String res = intent.getStringExtra("event");
				if ("event_tab_doubleclick".equalsIgnoreCase(res)) {
					if (intent
							.getIntExtra(
									"doubleclick", 0) == 3) {
						// Null-checked because the receiver holds a reference to the activity's
						// ScrollView field.
						if (svMember != null) {
							svMember.fullScroll(ScrollView.FOCUS_UP);
						}
					}
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets the push SDK count this launch; it runs before the layout is set up.
		PushAgent.getInstance(this).onAppStart();
		tabPager = true;
		// Must come before initview, because findViewById can only resolve ids after the layout is
		// set.
		this.setContentView(R.layout.activity_member_center);
		// initview must run before initListeners and the setText calls below, since all view
		// fields are null until it runs.
		initview();
		initListeners();
		mPreUtils = new PreferenceUtil(this);
		// Placeholder values are written before loadData, so a logged-out user or an empty cache
		// still sees defaults instead of layout text.
		tvUserMoney.setText("收益:0元");
		tvUserName.setText("未登录");
		tvRSubItem1.setText("0笔");
		tvRSubItem2.setText("0元");
		ivUserImage.setImageResource(R.drawable.img_user);
		loadData();

		// Registered after the views exist, because the receiver scrolls svMember.
		this.registerReceiver(mTabDoubleClickReceiver, new IntentFilter(
				"com.message.broadcast"));
	}

	private void initview() {
		// netManager is created here because loadData and getUserInfo call it, and loadData runs
		// right after initview.
		netManager = new NetManager(MemberCenterActivity.this);
		mApp = (MyApplication) getApplication();
		tvRSubItem1 = (TextView) findViewById(R.id.tvRSubItem1);
		tvRSubItem2 = (TextView) findViewById(R.id.tvRSubItem2);
		ivUserImage = (RoundImageView) findViewById(R.id.ivUserImage);
		mMyTask = (RelativeLayout) findViewById(R.id.user_center_item_my_task);
		this.mHead = (HeadView) findViewById(R.id.member_head);
		// The head view reports its taps to this activity, which has cases for head_left_layout
		// and head_right_layout in onClick; initListeners does not register those ids.
		mHead.setOnHeadViewClickListener(this);
		svMember = (ScrollView) findViewById(R.id.svMember);
		relUserInfo = (RelativeLayout) findViewById(R.id.relUserInfo);
		relItem1 = (RelativeLayout) findViewById(R.id.relItem1);
		relItem2 = (RelativeLayout) findViewById(R.id.relItem2);
		relItem3 = (RelativeLayout) findViewById(R.id.user_center_my_message);
		relItem4 = (RelativeLayout) findViewById(R.id.relItem4);
		relItem5 = (RelativeLayout) findViewById(R.id.relItem5);
		relItem7 = (RelativeLayout) findViewById(R.id.relItem7);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvUserMoney = (TextView) findViewById(R.id.tvUserMoney);
		mOrderTipsImage = (ImageView) findViewById(R.id.rebate_tips_new);
		mExchangeTipsImage = (ImageView) findViewById(R.id.exchange_tips_new);
		mMoreTipsImage = (ImageView) findViewById(R.id.more_tips_new);
		mMyMessageTipsImage = (ImageView) findViewById(R.id.user_center_record_tips_new);
		mTvIncome = (TextView) findViewById(R.id.tv_user_center_income);
		mTvBlance = (TextView) findViewById(R.id.tv_user_center_blance);
		mTvShopping = (TextView) findViewById(R.id.tv_user_center_shopping_income);
	}

	private void initListeners() {
		relUserInfo.setOnClickListener(this);
		relItem1.setOnClickListener(this);
		relItem2.setOnClickListener(this);
		relItem3.setOnClickListener(this);
		relItem4.setOnClickListener(this);
		relItem5.setOnClickListener(this);
		relItem7.setOnClickListener(this);
		mMyTask.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		// The hint object is read once before the switch and written back at the end; any branch
		// that returns early skips that write-back.
		NewHintInfo news = mApp.getmNews();
		switch (v.getId()) {
		case R.id.head_left_layout:
			this.userSign();
			break;
		case R.id.head_right_layout:
			if (pf.isLogin()) {
				mIntent.setClass(MemberCenterActivity.this, BillActivity.class);
				startActivity(mIntent);
				// This slide animation runs on AppConfig.mainPagerActivity, not on this activity
				// as the other branches do.
				SlidingUtil.slidFromRightToLeft(AppConfig.mainPagerActivity);
				// Clearing the money-log flag makes the next onResume call
				// mHead.setRightTipsState(false).
				if (news != null && news.isMoneylogs()) {
					news.setMoneylogs(false);
				}
				return;
			} else {
				mIntent.setClass(this, LoginActivity.class);
				// When logged out, each branch passes its destination class to
				// MyApplication.setAct before it opens LoginActivity.
				MyApplication.setAct(BillActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(this);
			}

			break;
		case R.id.relUserInfo:
			if (pf.isLogin()) {
				mIntent.setClass(MemberCenterActivity.this,
						ModifyImageActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(MemberCenterActivity.this);
				return;
			} else {
				mIntent.setClass(this, LoginActivity.class);
				MyApplication.setAct(ModifyImageActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(this);
			}

			break;
		// Same behaviour as relUserInfo; right_ll is not registered in initListeners.
		case R.id.right_ll:
			if (pf.isLogin()) {
				mIntent.setClass(MemberCenterActivity.this,
						ModifyImageActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(MemberCenterActivity.this);
				return;
			} else {
				mIntent.setClass(this, LoginActivity.class);
				MyApplication.setAct(ModifyImageActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(this);
			}

			break;
		case R.id.relItem1:
			if (pf.isLogin()) {
				final Intent orderIntent = new Intent(MemberCenterActivity.this,
						MyOrderActivity1.class);
				startActivity(orderIntent);

				SlidingUtil.slidFromRightToLeft(MemberCenterActivity.this);
			} else {
				mIntent.setClass(this, LoginActivity.class);
				startActivity(mIntent);
				MyApplication.setAct(MyOrderActivity1.class);
				SlidingUtil.slidFromRightToLeft(this);
				// The order flag is cleared only in this logged-out branch, and the branch returns
				// before mApp.setmNews runs.
				if (news != null && news.isOrder()) {
					news.setOrder(false);
				}
				return;
			}

			break;
		case R.id.relItem2:
			// The analytics event is logged before the login check, so it is counted for logged-in
			// and logged-out taps alike.
			MobclickAgent.onEvent(
					this,
					getResources().getString(
							R.string.umeng_filter_exchange_step_1));
			if (pf.isLogin()) {
				final Intent exchangeIntent = new Intent(
						MemberCenterActivity.this, ExchangeMoneyActivity.class);
				startActivity(exchangeIntent);
				SlidingUtil.slidFromRightToLeft(MemberCenterActivity.this);
			} else {
				mIntent.setClass(this, LoginActivity.class);
				startActivity(mIntent);
				MyApplication.setAct(ExchangeMoneyActivity.class);
				SlidingUtil.slidFromRightToLeft(this);
			}
			break;
		case R.id.relItem4:
			if (pf.isLogin()) {
				final Intent apprenticeIntent = new Intent(MemberCenterActivity.this,
						ApprenticeActivity.class);
				startActivity(apprenticeIntent);
				SlidingUtil.slidFromRightToLeft(MemberCenterActivity.this);
			} else {
				mIntent.setClass(this, LoginActivity.class);
				MyApplication.setAct(ApprenticeActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(this);
				return;
			}
			break;
		case R.id.relItem5:
			// Connectivity is checked first. When offline, a toast is shown and nothing opens,
			// whatever the login state.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				if (pf.isLogin()) {
					final Intent paymentQueryIntent = new Intent(MemberCenterActivity.this,
							PaymentQueryActivity.class);
					startActivity(paymentQueryIntent);
					SlidingUtil.slidFromRightToLeft(MemberCenterActivity.this);
				} else {
					mIntent.setClass(this, LoginActivity.class);
					MyApplication.setAct(PaymentQueryActivity.class);
					startActivity(mIntent);
					SlidingUtil.slidFromRightToLeft(this);
					return;
				}
			} else {
				Toast.makeText(this, "网络连接错误", Toast.LENGTH_LONG).show();
			}

			break;
		case R.id.relItem7:
			// Settings opens with no login check.
			final Intent settingIntent = new Intent(MemberCenterActivity.this,
					MoreSettingActivity.class);
			startActivity(settingIntent);
			SlidingUtil.slidFromRightToLeft(MemberCenterActivity.this);
			break;
		case R.id.user_center_item_my_task:
			if (pf.isLogin()) {
				mIntent.setClass(this, MyTasksActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(MemberCenterActivity.this);
				return;
			} else {
				mIntent.setClass(this, LoginActivity.class);
				MyApplication.setAct(MyTasksActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(this);
			}
			break;
		case R.id.user_center_my_message:
			if (pf.isLogin()) {
				final Intent messageTypeIntent = new Intent(MemberCenterActivity.this,
						MessageTypeActivity.class);
				startActivity(messageTypeIntent);
				SlidingUtil.slidFromRightToLeft(MemberCenterActivity.this);
			} else {
				// Unlike the other logged-out branches, this one does not call
				// MyApplication.setAct before opening LoginActivity.
				mIntent.setClass(this, LoginActivity.class);
				startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(this);
			}
			break;
		}
		mApp.setmNews(news);
	}

	private void loadData() {
		// Does nothing when logged out. When logged in, it always ends with a network refresh,
		// even if the cache is empty or the cached status is not 1.
		if (pf.isLogin()) {
			String response = pf.readData("user_info");
			// An empty cache string skips parsing, and the screen keeps its current text until
			// getUserInfo returns.
			if (response.length() > 0) {
				// getNetResponseStatus returns a string, and Integer.parseInt throws
				// NumberFormatException if it is not an integer.
				int responseStatus = Integer.parseInt(netManager
						.getNetResponseStatus(response));
				if (responseStatus == 1) {
					statusBean = new StatusBean<UserInfoBean>();
					Type type = new TypeToken<StatusBean<UserInfoBean>>() {
					}.getType();
					statusBean = gson.fromJson(response, type);
					userInfoBean = new UserInfoBean();
					userInfoBean = (UserInfoBean) statusBean.getData();
					// The avatar is loaded only for a non-empty URL; otherwise the img_user
					// drawable set in onCreate or onRestart stays.
					if (userInfoBean.getAvatar().length() > 0) {
						GlobalFunc.loadImage(userInfoBean.getAvatar(),
								ivUserImage, options);
					}
					// Amounts are stored as integer strings in hundredths. For example, a
					// jifenbao_total of "1234" gives 1234 / 100f = 12.34, shown as "收益:12.34C币".
					tvUserMoney.setText("收益:"
							+ Float.toString(Integer
									.parseInt(userInfoBean.getJifenbao_total()) / 100f)
							+ "C币");
					tvUserName.setText(userInfoBean.getUsername());
					// Copies the parsed fields back into preferences, so the values stay current
					// even when only the cache is read.
					pf.setUserName(userInfoBean.getUsername());
					pf.setJifenbao(userInfoBean.getJifenbao());
					pf.setJifenbaoTotal(userInfoBean.getJifenbao_total());
					pf.setShoppingReward(userInfoBean.getShoppingReward());
					tvRSubItem1.setText(userInfoBean.getOrderNum() + "笔");
					tvRSubItem2.setText(Float.toString(Integer
							.parseInt(userInfoBean.getJifenbao()) / 100f)
							+ "元");
					setIncomeData(userInfoBean.getJifenbao_total(),
							userInfoBean.getJifenbao(),
							userInfoBean.getShoppingReward());
				}
			}
			getUserInfo();
		}
	}

	/**
	 * Resets the views for a logged-out user; onResume calls it whenever pf.isLogin() is false.
	 */
	private void initTVData() {
		tvUserMoney.setText("收益:0集分宝");
		tvUserName.setText("未登录");
		tvRSubItem1.setText("0笔");
		tvRSubItem2.setText("0集分宝");

		imageloader.displayImage("", ivUserImage, MyApplication.userOpt);
		// Because pf.isLogin() is false here, setIncomeData ignores these zeros and shows the
		// no-login string in all three fields.
		setIncomeData("0", "0", "0");
	}

	private void setIncomeData(String jfb_total, String jfb, String shop) {
		// Checks the login state itself, so callers can pass any values when logged out.
		if (!pf.isLogin()) {
			mTvIncome
					.setText(getString(R.string.user_center_no_login_income));
			mTvBlance
					.setText(getString(R.string.user_center_no_login_income));
			mTvShopping
					.setText(getString(R.string.user_center_no_login_income));
		} else {
			mTvIncome.setText(jfb_total);
			mTvBlance.setText(jfb);
			mTvShopping.setText(shop);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Clears the avatar first so a stale picture is not shown. Android calls onResume after
		// this, and onResume runs loadData again when logged in, so each restart sends two
		// user-info requests.
		ivUserImage.setImageResource(R.drawable.img_user);
		if (pf.isLogin()) {
			loadData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUESTQQ:
			// A result code of 1 equals Activity.RESULT_FIRST_USER; any other result leaves the
			// screen as it is.
			if (resultCode == 1) {
				getUserInfo();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (!pf.isLogin()) {
			initTVData();
		}
		else {
			// onCreate has already called loadData, so the first display also sends two user-info
			// requests.
			loadData();
		}

		NewHintInfo news = mApp.getmNews();
		// Badges are updated only when MyApplication holds a hint object; otherwise they keep
		// their previous visibility.
		if (news != null) {
			if (news.isOrder() && mOrderTipsImage != null) {
				mOrderTipsImage.setVisibility(View.VISIBLE);
			} else {
				mOrderTipsImage.setVisibility(View.GONE);
			}
			if (news.isConvert() && mExchangeTipsImage != null) {
				mExchangeTipsImage.setVisibility(View.VISIBLE);
			} else {
				mExchangeTipsImage.setVisibility(View.GONE);
			}
			if (news.isMoneylogs() && mHead != null) {
				mHead.setRightTipsState(true);
			} else {
				mHead.setRightTipsState(false);
			}
			if (news != null
					&& news.getAndriodVersion() > Tools.getApkVersionCode(this)) {
				mMoreTipsImage.setVisibility(View.VISIBLE);
			} else {
				mMoreTipsImage.setVisibility(View.GONE);
			}
		}
		// The message badge depends only on MyApplication's newMessageCount, not on the hint
		// object.
		if (mApp.newMessageCount > 0)
			mMyMessageTipsImage.setVisibility(View.VISIBLE);
		else
			mMyMessageTipsImage.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume so analytics can time the page.
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		// Sends the stored access token. The listener runs on Volley's response path, so it
		// updates views and preferences directly.
		netManager.getUserInfo("userinfo", pf.getAccessToken(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						int responseStatus = Integer.parseInt(netManager
								.getNetResponseStatus(response));
						// For status 9998, updateToken is given this activity as its IRequest,
						// whose onResponsed reruns getUserInfo.
						if (responseStatus == 9998) {
							netManager.updateToken("",
									MemberCenterActivity.this);
						} else if (responseStatus == 1) {
							statusBean = new StatusBean<UserInfoBean>();
							Type type = new TypeToken<StatusBean<UserInfoBean>>() {
							}.getType();
							statusBean = gson.fromJson(response, type);
							userInfoBean = new UserInfoBean();
							userInfoBean = (UserInfoBean) statusBean.getData();
							if (userInfoBean.getAvatar().length() > 0) {
								GlobalFunc.loadImage(
										userInfoBean.getAvatar(), ivUserImage,
										options);
							}
							// Same hundredths conversion as in loadData: "1234" is shown as 12.34.
							tvUserMoney
									.setText("收益:"
											+ Float.toString(Integer
													.parseInt(userInfoBean
															.getJifenbao_total()) / 100f)
											+ "元");
							tvUserName.setText(userInfoBean.getUsername());
							tvRSubItem1.setText(userInfoBean.getOrderNum()
									+ "笔");
							tvRSubItem2.setText(Float
									.toString(Integer
											.parseInt(userInfoBean.getJifenbao()) / 100f)
									+ "元");
							pf.setUserImage(userInfoBean.getAvatar());
							// Caches the whole raw response under "user_info"; loadData parses
							// this string the next time the screen loads.
							pf.writeData(
									"user_info",
									response);
							pf.writeData(
									"user_phone",
									userInfoBean.getPhonenumber());
							pf.setUserName(userInfoBean.getUsername());
							pf.setJifenbao(userInfoBean.getJifenbao());
							pf.setJifenbaoTotal(userInfoBean
									.getJifenbao_total());
							pf.setShoppingReward(userInfoBean
									.getShoppingReward());
							if (StringUtil.checkPhoneNum(userInfoBean
									.getPhonenumber())) {
							}
							setIncomeData(userInfoBean.getJifenbao_total(),
									userInfoBean.getJifenbao(),
									userInfoBean.getShoppingReward());
						} else if (responseStatus == 9999) {
							// initloginstate is declared outside this class.
							initloginstate();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	@Override
	public void onResponsed(String response) {
		// Called back after a token refresh and repeats the user-info request with the token now
		// in preferences.
		this.getUserInfo();
	}

	@Override
	public void onError() {
	}

	/**
	 * 用户签到
	 */
	private void userSign() {
		// When logged out, it opens LoginActivity without calling setAct, so no destination screen
		// is recorded.
		if (!mPreUtils.isLogin()) {
			Intent mIntent = new Intent(MemberCenterActivity.this,
					LoginActivity.class);
			startActivity(mIntent);
		} else {
			HttpUtils_2.userSign(mPreUtils.getAccessToken(),
					new RebateHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
						};

						@Override
						public void onStart() {
							super.onStart();
						};

						@Override
						@Deprecated
						public void onFailure(Throwable error, String content) {
							// Any transport failure shows the load-timeout string resource.
							super.onFailure(error, content);
							Toast.makeText(
									MemberCenterActivity.this,
									MemberCenterActivity.this.getResources()
											.getString(
													R.string.index_radio_load_data_overtime),
									Toast.LENGTH_SHORT).show();
						};

						@Override
						@Deprecated
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							ResponseObject response = GSonHelper
									.json2Response(content);
							int status = response.getState();
							// States -1, 0 and 1 all toast the server's description, 9999 calls
							// initloginstate, and any other state does nothing.
							switch (status) {
								case -1:
								case 0:
									Toast.makeText(MemberCenterActivity.this,
											response.getDescription(),
											Toast.LENGTH_SHORT).show();
									break;
								case 1:
									Toast.makeText(MemberCenterActivity.this,
											response.getDescription(),
											Toast.LENGTH_SHORT).show();
									break;
								case 9999:
									initloginstate();
									break;
							}
						};
					});
		}
	}
}
