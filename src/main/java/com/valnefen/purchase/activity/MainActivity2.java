/*
 * Home screen that shows the user's yesterday and total income over a header image, and routes
 * taps on six entry modules to other screens. onCreate sets up push, then calls initViews.
 * initViews binds the views, sizes the header from the screen width, wires the click listeners and
 * calls initDatas to render the income and the background image. checkUpdate then asks the server
 * for the newest version. onResume renders the income and background again and, when the user is
 * logged in, shows the per-module badges from BaseApplication.mMainTips. The shared
 * BaseApplication.mNeedAnimation flag lets the yesterday-income count-up play once; the code
 * clears the flag right after starting it.
 */
package com.valnefen.purchase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.MainTips;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.VersionUpdate;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.RebateImageView;
import com.valnefen.purchase.view.RiseNumberTextView;
import com.umeng.analytics.MobclickAgent;

public class MainActivity2 extends BaseActivity implements View.OnClickListener, IConstants {

	private RebateImageView mTopImage;// 背景图片
	private RebateImageView mTopImageShadow;// 背景图片阴影
	private RelativeLayout mTopLayout;// 上部区域布局
	private RiseNumberTextView mYesterdayIncome; // 昨日收益
	private RiseNumberTextView mTotalIncome; // 累计收益
	private LinearLayout mTaskModule;// 任务模块
	private LinearLayout mShoppingModule; // 好物模块
	private LinearLayout mSignModule;// 签到模块
	private LinearLayout mApprenticeModule; // 收徒模块
	private LinearLayout mMessageModule;// 消息模块
	private LinearLayout mUserModule;// 个人中心模块
	private ImageView mTaskTips;
	private ImageView mShoppingTips;
	private ImageView mSignTips;
	private ImageView mApprenticeTips;
	private ImageView mMessageTips;

	private RebatePreferencesUtils mPreUtils;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
	 * the first press always count as more than 2000 ms later.
	 */
	private long mFirstTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		// Must exist before initViews, because initDatas reads the login state and the stored
		// income from it.
		mPreUtils = new RebatePreferencesUtils(this);
		MessagePush.initMessagePushOnActivityCreate(this);
		MessagePush.initMessagePushNotifyOnMainActivityCreate();
		initViews();
		checkUpdate();
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {
		// Passes the installed version code so the async callback can compare it with the server's
		// version.
		checkUpdate(Tools.getVersionCode(this));
	}

	/**
	 * 检查更新
	 * 
	 * @param versionCode
	 */
	private void checkUpdate(final int versionCode) {
		HttpUtils.checkUpdate(new RebateHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<VersionUpdate> res = GSONHelper
						.json2VersionUpdate(content);
				// Only state 1 is acted on; any other state, and a failed request, show nothing to
				// the user.
				if (res.getState() == 1) {// 服务器返回正确更新返回状态
					// The server version is a string parsed as an int, so a non-numeric value
					// throws here. With version 12 installed, a server value of "12" gives the
					// up-to-date toast and "13" opens UpdateActivity.
					if (Integer.parseInt(res.getData().getVersion()) <= versionCode) {// 最新版本不大于当前版本，无需更新
						ToastUtils.makeText(MainActivity2.this,
								R.string.more_setting_check_update_current_is_newest,
								Toast.LENGTH_SHORT).show();
					} else {
						// Hands the download URL, intro text and version string to the update
						// screen under these three extra keys.
						Intent updateIntent = new Intent(MainActivity2.this,
								UpdateActivity.class);
						updateIntent.putExtra("update_url", res
								.getData().getUrl());
						updateIntent.putExtra("update_info", res
								.getData().getIntru());
						updateIntent.putExtra("update_version", res
								.getData().getVersion());
						startActivity(updateIntent);
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
			}

		});
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		mTopLayout = (RelativeLayout) findViewById(R.id.new_main_top_layout);
		mTopImage = (RebateImageView) findViewById(R.id.new_main_top_background_image);
		mTopImageShadow = (RebateImageView) findViewById(R.id.new_main_top_background_image_shadow);

		mYesterdayIncome = (RiseNumberTextView) findViewById(R.id.new_main_yesterday_income);
		mTotalIncome = (RiseNumberTextView) findViewById(R.id.new_main_total_income);

		mTaskModule = (LinearLayout) findViewById(R.id.new_main_task);
		mShoppingModule = (LinearLayout) findViewById(R.id.new_main_shopping);
		mSignModule = (LinearLayout) findViewById(R.id.new_main_sign);
		mApprenticeModule = (LinearLayout) findViewById(R.id.new_main_apprentice);
		mMessageModule = (LinearLayout) findViewById(R.id.new_main_message);
		mUserModule = (LinearLayout) findViewById(R.id.new_main_user);

		mTaskTips = (ImageView) findViewById(R.id.new_main_task_tips);
		mShoppingTips = (ImageView) findViewById(R.id.new_main_shopping_tips);
		mSignTips = (ImageView) findViewById(R.id.new_main_sign_tips);
		mApprenticeTips = (ImageView) findViewById(R.id.new_main_apprentice_tips);
		mMessageTips = (ImageView) findViewById(R.id.new_main_message_tips);

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Keeps the header at the image's aspect ratio. Multiplying by 1.0 first makes the
		// division floating point. For example, with height and width constants of 400 and 720, a
		// 1080-pixel-wide screen gets a height of 600.
		int height = (int) (manager.getDefaultDisplay().getWidth() * 1.0
				* NEW_MAIN_TOP_IMAGE_HEIGHT / NEW_MAIN_TOP_IMAGE_WIDTH);
		// The params class must match each view's parent. The header takes LinearLayout params,
		// while both images take RelativeLayout params because they sit inside the header's
		// RelativeLayout.
		LinearLayout.LayoutParams topLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height);
		RelativeLayout.LayoutParams topImageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		mTopLayout.setLayoutParams(topLayoutParams);
		mTopImage.setLayoutParams(topImageParams);
		// Both image views share one params object, so the shadow always has the same size as the
		// background.
		mTopImageShadow.setLayoutParams(topImageParams);

		// Each count-up animation runs for 1000 ms.
		mTotalIncome.setDuration(1000);
		mYesterdayIncome.setDuration(1000);

		mTopLayout.setOnClickListener(this);
		mTaskModule.setOnClickListener(this);
		mShoppingModule.setOnClickListener(this);
		mSignModule.setOnClickListener(this);
		mApprenticeModule.setOnClickListener(this);
		mMessageModule.setOnClickListener(this);
		mUserModule.setOnClickListener(this);

		initDatas();
	}

	@Override
	public void onClick(View v) {
		// Built once and reused by the four login-guarded targets: the income area, sign,
		// apprentice and message. Task, shopping and user center open without a login check.
		Intent loginIntent = new Intent(MainActivity2.this, LoginActivity.class);
		switch (v.getId()) {
		case R.id.new_main_top_layout:// 收益显示区域
			if (!mPreUtils.isLogin()) {// 处于未登录状态
				startActivity(loginIntent);
			} else {// 已登录
				Intent queryIntent = new Intent(MainActivity2.this,
						PaymentQueryActivity.class);
				startActivity(queryIntent);
			}
			break;
		case R.id.new_main_task:// 任务中心模块
			Intent taskCenterIntent = new Intent(MainActivity2.this,
					TaskCenterActivity.class);
			startActivity(taskCenterIntent);
			break;
		case R.id.new_main_shopping:// 好物推荐模块
			Intent shopIntent = new Intent(MainActivity2.this,
					ShoppingMainActivity.class);
			startActivity(shopIntent);
			break;
		case R.id.new_main_sign:// 签到模块
			if (!mPreUtils.isLogin()) {// 处于未登录状态
				startActivity(loginIntent);
			} else {// 已登录
				Intent drawIntent = new Intent(MainActivity2.this,
						LuckDrawActivity.class);
				startActivity(drawIntent);
			}
			break;
		case R.id.new_main_apprentice:// 收徒模块
			if (!mPreUtils.isLogin()) {// 处于未登录状态
				startActivity(loginIntent);
			} else {
				Intent apprenticeIntent = new Intent(MainActivity2.this,
						ApprenticeActivity.class);
				startActivity(apprenticeIntent);
			}
			break;
		case R.id.new_main_message:// 消息模块
			if (!mPreUtils.isLogin()) {// 处于未登录状态
				startActivity(loginIntent);
			} else {
				Intent messageIntent = new Intent(MainActivity2.this,
						MessageActivity.class);
				startActivity(messageIntent);
			}
			break;
		case R.id.new_main_user:// 个人中心模块
			Intent usercenterIntent = new Intent(MainActivity2.this,
					UserCenterActivity.class);
			startActivity(usercenterIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Badges refresh only when logged in and the tips have been loaded; otherwise they keep
		// their previous visibility.
		if (mPreUtils.isLogin() && BaseApplication.mMainTips != null) {
			initMainTips();
		}

		if (!mPreUtils.isLogin()) {// 处于未登录状态
			mYesterdayIncome.setText(getResources().getString(
					R.string.new_main_unlogin));
			mTotalIncome.setText("0");
		} else {// 已经登录状态
			// Null, an empty string or "0" all show the no-income text. A non-numeric stored value
			// throws NumberFormatException.
			if (mPreUtils.getYesterdayIncome() == null
					|| mPreUtils.getYesterdayIncome().length() == 0
					|| Integer.parseInt(mPreUtils.getYesterdayIncome()) == 0) {
				mYesterdayIncome.setText(getResources().getString(
						R.string.new_main_yesterday_no_income));
			} else {
				// Animates only while the shared flag is set, then clears it, so later resumes set
				// the number as plain text.
				if (BaseApplication.mNeedAnimation) {// 需要播放动画时，播放动画
					mYesterdayIncome.withNumber(Integer.parseInt(mPreUtils
							.getYesterdayIncome()));
					mYesterdayIncome.start();
					BaseApplication.mNeedAnimation = false;
				} else {// 不需要播放动画时，直接赋值
					mYesterdayIncome.setText(mPreUtils.getYesterdayIncome());
				}
			}
			// A missing, empty or zero total is shown as "0"; anything else is shown as stored.
			if (mPreUtils.getAllIncome() == null
					|| mPreUtils.getAllIncome().length() == 0
					|| Integer.parseInt(mPreUtils.getAllIncome()) == 0) {
				mTotalIncome.setText("0");
			} else {
				mTotalIncome.setText(mPreUtils.getAllIncome());
			}
		}
		// The background is replaced only when a URL is stored; the default drawable shows while
		// the image loads.
		if (mPreUtils.getUserBackGroundImage() != null
				&& mPreUtils.getUserBackGroundImage().length() > 0) {
			mTopImage.setImageUrl(mPreUtils.getUserBackGroundImage(),
					R.drawable.common_loading_image_default);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 初始化各模块的提示并进行显示
	 */
	private void initMainTips() {
		// Each badge is visible only when its field equals 1. Any other value hides it with
		// INVISIBLE, which keeps the badge's space in the layout.
		MainTips tips = BaseApplication.mMainTips;
		mTaskTips.setVisibility(tips.getTask() == 1 ? View.VISIBLE
				: View.INVISIBLE);
		mShoppingTips
				.setVisibility(tips.getGood() == 1 ? View.VISIBLE
						: View.INVISIBLE);
		mSignTips.setVisibility(tips.getLuckyman() == 1 ? View.VISIBLE
				: View.INVISIBLE);
		mApprenticeTips.setVisibility(tips.getMaster() == 1 ? View.VISIBLE
				: View.INVISIBLE);
		mMessageTips.setVisibility(tips.getMsg() == 1 ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * 初始化收益和背景图的显示
	 */
	private void initDatas() {
		// Same rendering as onResume, except that when no animation is due the yesterday view is
		// left with its layout text instead of being set.
		if (!mPreUtils.isLogin()) {// 处于未登录状态
			mYesterdayIncome.setText(getResources().getString(
					R.string.new_main_unlogin));
			mTotalIncome.setText("0");
		} else {// 已经登录状态
			if (mPreUtils.getYesterdayIncome() == null
					|| mPreUtils.getYesterdayIncome().length() == 0
					|| Integer.parseInt(mPreUtils.getYesterdayIncome()) == 0) {
				mYesterdayIncome.setText(getResources().getString(
						R.string.new_main_yesterday_no_income));
			} else {
				if (BaseApplication.mNeedAnimation) {// 需要播放动画时，播放动画
					mYesterdayIncome.withNumber(Integer.parseInt(mPreUtils
							.getYesterdayIncome()));
					mYesterdayIncome.start();
					BaseApplication.mNeedAnimation = false;
				}
			}
			if (mPreUtils.getAllIncome() == null
					|| mPreUtils.getAllIncome().length() == 0
					|| Integer.parseInt(mPreUtils.getAllIncome()) == 0) {
				mTotalIncome.setText("0");
			} else {
				mTotalIncome.setText(mPreUtils.getAllIncome());
			}
		}
		if (mPreUtils.getUserBackGroundImage() != null
				&& mPreUtils.getUserBackGroundImage().length() > 0) {
			mTopImage.setImageUrl(mPreUtils.getUserBackGroundImage(),
					R.drawable.common_loading_image_default);
		}
	}

	@Override
	public void onBackPressed() {
		// A first press, or one more than 2000 ms after the last toast, only shows the toast and
		// records its time. A second press within 2000 ms finishes the activity and ends the
		// process with status 1. For example, presses at 10000 and 11500 exit, while presses at
		// 10000 and 12500 show a second toast.
		long secondTime = System.currentTimeMillis();
		if (secondTime - mFirstTime > 2000) {
			ToastUtils.show(this, getResources().getString(
					R.string.click_twice_to_exit), Toast.LENGTH_SHORT);
			mFirstTime = secondTime;
		} else {
			super.onBackPressed();
			System.exit(1);
		}
	}
}
