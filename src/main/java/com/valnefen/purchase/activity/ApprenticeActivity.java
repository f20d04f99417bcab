/*
 * Shows the user's apprentice summary and links to related screens. onCreate builds the views and,
 * for a logged-in user with a token, requests apprentice info once. A response with state 1 is
 * stored in mApprenticeInfo, drawn by initDatas, and the load view is set to normal. Any other
 * state or a network failure shows the error page, and tapping it repeats the request. Click
 * handlers open the QR code screen with the stored info, apprentice lists by level, or web pages.
 * The head's right button builds share text from saved preferences.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.ApprenticeInfo;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.RebateShareMenu;
import com.valnefen.purchase.view.SettingItemView;
import com.umeng.analytics.MobclickAgent;
import com.dalbetix.IShareData;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

public class ApprenticeActivity extends BaseActivity implements View.OnClickListener,
		XLoadClickListener, XHeadViewClickListener, IConstants {

	private XHeadView mHeadView;
	private SettingItemView mTotalApprenticeIncome;// 累计收益
	private TextView mQRCodeButton;// 生成二维码

	private TextView mApprenticeFirstNumber;
	private TextView mApprenticeFirstIncomePercent;

	private TextView mApprenticeSecondNumber;
	private TextView mApprenticeSecondIncomePercent;

	private SettingItemView mNewApprentice, mNewDisciple;// 新徒弟
	private SettingItemView mHowToGetApprentice, mWhyToGetApprentice;

	private XLoadView mLoadView;// 加载状态（也不加载，加载中，加载失败）
	private RebatePreferencesUtils mPreUtils;//shared_preferences存取类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_apprentice);
		mPreUtils = new RebatePreferencesUtils(this);
		initViews();
		// The request runs only here and on an error-page tap, so the data is not reloaded when
		// the screen resumes.
		getApprenticeInfo(); 
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (BaseApplication.mMainTips != null) {// 清空主页上的消息提示
			BaseApplication.mMainTips.setMaster(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.apprentice_head);
		mTotalApprenticeIncome = (SettingItemView) findViewById(R.id.apprentice_total_income);
		mQRCodeButton = (TextView) findViewById(R.id.apprentice_qrcode_button);
		mApprenticeFirstNumber = (TextView) findViewById(R.id.apprentice_info_one_count);
		mApprenticeFirstIncomePercent = (TextView) findViewById(R.id.apprentice_info_one_income_percent);
		mApprenticeSecondNumber = (TextView) findViewById(R.id.apprentice_info_two_count);
		mApprenticeSecondIncomePercent = (TextView) findViewById(R.id.apprentice_info_two_income_percent);
		mHowToGetApprentice = (SettingItemView) findViewById(R.id.apprentice_notice);
		mWhyToGetApprentice = (SettingItemView) findViewById(R.id.apprentice_notice_why);

		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);

		mTotalApprenticeIncome.setOnClickListener(this);
		mQRCodeButton.setOnClickListener(this);

		mNewApprentice = (SettingItemView) findViewById(R.id.apprentice_new_one);
		mNewDisciple = (SettingItemView) findViewById(R.id.apprentice_new_two);
		mNewApprentice.setOnClickListener(this);
		mNewDisciple.setOnClickListener(this);
		mHowToGetApprentice.setOnClickListener(this);
		mWhyToGetApprentice.setOnClickListener(this);

		mLoadView = (XLoadView) findViewById(R.id.apprentice_xload);
		mLoadView.addXLoadPageClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apprentice_qrcode_button:// 生成二维码
			// Nothing happens when the network check fails. mApprenticeInfo is passed as it is, so
			// it is null if no request has succeeded yet.
			if (Tools.checkNetworkEnable(this)) {
				Intent qrcodeIntent = new Intent(this, QRCodeActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("apprentice_info", mApprenticeInfo);
				qrcodeIntent.putExtras(b);
				startActivity(qrcodeIntent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			break;

		case R.id.apprentice_new_one:// 新徒弟
			// The list screen learns which level to show from the "apprentice_type" extra; the
			// next case reuses this variable with APPRENTICE_TYPE_SECOND.
			Intent intent = new Intent(this, MyApprenticeListActivity.class);
			intent.putExtra("apprentice_type", APPRENTICE_TYPE_FIRST);
			startActivity(intent);
			break;
		case R.id.apprentice_new_two:// 新徒弟
			intent = new Intent(this, MyApprenticeListActivity.class);
			intent.putExtra("apprentice_type", APPRENTICE_TYPE_SECOND);
			startActivity(intent);
			break;
		case R.id.apprentice_notice_why:
			// Both web entries build the address by appending a page tag resource to base_web_url;
			// this one opens the why page, the next one the how page.
			Intent webHowIntent = new Intent(this, LocalWebActivity.class);
			webHowIntent
					.putExtra(
							"local_web_url",
							getResources().getString(R.string.base_web_url)
									+ getResources().getString(
											R.string.web_url_tag_why_to_get_apprentice));
			startActivity(webHowIntent);
			break;
		case R.id.apprentice_notice:
			Intent webIntent = new Intent(this, LocalWebActivity.class);
			webIntent
					.putExtra(
							"local_web_url",
							getResources().getString(R.string.base_web_url)
									+ getResources().getString(
											R.string.web_url_tag_how_to_get_apprentice));
			startActivity(webIntent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		case XHeadView.XHEAD_RIGHT_CLICK:
			// The share content and menu are rebuilt on each tap, so the text reflects the
			// preferences at that moment.
			IShareData share = initShareContent();
			mShareMenu = new RebateShareMenu(this, share);
			mShareMenu.showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Holds only the most recently shown share menu.
	 */
	private RebateShareMenu mShareMenu;//分享

	/**
	 * Builds share data from resources and preferences. The link is the share_url_default pattern
	 * filled with the stored uid. The text depends on whether a logged-in user has non-zero total
	 * income.
	 */
	private IShareData initShareContent() {
		IShareData share = new IShareData();
		share.image_url = getResources().getString(
				R.string.share_image_default);
		share.share_url = String.format(
				getResources().getString(R.string.share_url_default),
				mPreUtils.getUid());// 分享链接
		if (mPreUtils.isLogin()
				&& mPreUtils.getAllIncome() != null
				&& Integer.parseInt(mPreUtils.getAllIncome()) != 0) {// 有收益的情况
			// Total income is stored as an integer string and divided by 100. For example, "1250"
			// gives 12.5, which fills the has-income template for both title and text.
			float f = (float) Integer.parseInt(mPreUtils.getAllIncome())
					/ 100f;
			share.title = String.format(
					getResources().getString(
							R.string.apprentice_share_text_has_income), f);
			share.text = String.format(
					getResources().getString(
							R.string.apprentice_share_text_has_income), f);
		} else {
			share.title = getResources()
					.getString(R.string.apprentice_share_text);
			share.text = getResources()
					.getString(R.string.apprentice_share_text);
		}
		return share;
	}

	/**
	 * Set only by a successful response in getApprenticeInfo. It is read by initDatas and passed
	 * to the QR code screen.
	 */
	private ApprenticeInfo mApprenticeInfo;

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		// Does nothing until a response has been stored, so the views keep their layout text.
		if (mApprenticeInfo != null) {
			mApprenticeFirstNumber
					.setText(String.format(
							getResources().getString(
									R.string.apprentice_info_one_count),
							mApprenticeInfo.getFirstcount()));
			mApprenticeSecondNumber
					.setText(String.format(
							getResources().getString(
									R.string.apprentice_info_two_count),
							mApprenticeInfo.getSecondcount()));
			// The ratio is scaled to a percentage and cast to int, which drops any fraction. For
			// example, 0.2 shows as "20" followed by two tabs and "%".
			mApprenticeFirstIncomePercent.setText((int) (mApprenticeInfo
					.getFirst() * 100) + "\t\t%");
			mApprenticeSecondIncomePercent.setText((int) (mApprenticeInfo
					.getSecond() * 100) + "\t\t%");
			mTotalApprenticeIncome.setRightText(String.format(
					getResources().getString(
							R.string.apprentice_total_income_value),
					mApprenticeInfo.getJifen()));
		}
	}

	/**
	 * 请求徒弟金额信息
	 */
	private void getApprenticeInfo() {
		// Without a login, or with a null or empty token, no request is sent and the load view is
		// left unchanged.
		if (mPreUtils.isLogin() && mPreUtils.getAccessToken() != null
				&& mPreUtils.getAccessToken().length() != 0) {
			HttpUtils.getApprenticeInfo(mPreUtils.getAccessToken(),
					new RebateHttpResponseHandler() {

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
							ResponseObject<ApprenticeInfo> res = GSONHelper
									.json2ApprenticeInfo(content);
							// State 1 marks success. Any other state shows the error page and
							// toasts the server's description.
							if (res.getState() == 1) {
								mApprenticeInfo = res.getData();
								initDatas();
								mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
							} else {
								mLoadView
										.setLoadStatus(XLoadView.XLOAD_LOADERROR);
								ToastUtils.show(ApprenticeActivity.this,
										res.getDescription(),
										Toast.LENGTH_SHORT);
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							// A network failure only switches to the error page; unlike a bad
							// state, it shows no toast.
							mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					});
		}
	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		// Switches to the loading state, then repeats the same guarded request.
		mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
		getApprenticeInfo();
	}
}
