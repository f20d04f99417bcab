package com.valnefen.purchase.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.RebateShareMenu;
import com.umeng.analytics.MobclickAgent;
import com.dalbetix.IShareData;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

/**
 * 任务网页: shows the page of a task ("goto_url"), e.g. the answer of a question task or the
 * article of a forward task. A forward task also passes its share data ("share_extra"), its price
 * and a share status; while the task is open the bottom bar then offers the share menu.
 */
public class TaskSeeWebActivity extends BaseActivity implements IConstants,
		XHeadViewClickListener, View.OnClickListener {

	/**
	 * Values of the "share_status" extra. 0 (or no extra): the task is closed and no bar shows.
	 */
	private static final int SHARE_STATUS_CAN_JOIN = 1;//任务进行中, 还没参加
	private static final int SHARE_STATUS_JOINED = 2;//任务进行中, 已参加

	private XHeadView mHeadView;
	private WebView mWebView;
	private ProgressBar mProgress;
	private LinearLayout mShareLayout;
	private TextView mIncomeText;
	private LinearLayout mShareButton;
	private TextView mShareText;

	private String mUrl;
	private IShareData mShareData;
	private String mPrice;
	private int mShareStatus;

	private RebatePreferencesUtils mPf;
	private RebateShareMenu mShareMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_task_see_web);
		mPf = new RebatePreferencesUtils(this);
		Intent intent = getIntent();
		mUrl = intent.getStringExtra("goto_url");
		mShareData = (IShareData) intent.getSerializableExtra(SHARE_EXTRA);
		mPrice = intent.getStringExtra("price");
		mShareStatus = intent.getIntExtra("share_status", 0);
		initViews();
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

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.task_see_web_head);
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		mProgress = (ProgressBar) findViewById(R.id.task_see_web_progress);
		mWebView = (WebView) findViewById(R.id.task_see_web_view);

		mShareLayout = (LinearLayout) findViewById(R.id.task_read_bottom_share_layout);
		mIncomeText = (TextView) findViewById(R.id.task_read_bottom_income_text);
		mShareButton = (LinearLayout) findViewById(R.id.task_read_bottom_share_button_layout);
		mShareText = (TextView) findViewById(R.id.task_read_bottom_share_text);
		initShareBar();

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		if (mUrl != null && mUrl.length() > 0) {
			mWebView.loadUrl(mUrl);
		}
	}

	/**
	 * The bar shows only for a forward task that is still open. Like the task page's own button,
	 * it offers the reward to a user who has not joined yet and "continue" to one who has.
	 */
	private void initShareBar() {
		if (mShareData == null
				|| (mShareStatus != SHARE_STATUS_CAN_JOIN && mShareStatus != SHARE_STATUS_JOINED)) {
			mShareLayout.setVisibility(View.GONE);
			return;
		}
		mShareLayout.setVisibility(View.VISIBLE);
		if (mPrice != null && mPrice.length() > 0) {
			mIncomeText.setText(String.format(getString(R.string.task_price), mPrice));
		}
		if (mShareStatus == SHARE_STATUS_CAN_JOIN) {
			mShareText.setText(getString(R.string.task_info_forward_pay));
		} else {
			mShareText.setText("继续转发");
		}
		mShareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.task_read_bottom_share_button_layout:
			// Sharing needs a login, as on the task page.
			if (!mPf.isLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			if (mShareMenu == null) {
				mShareMenu = new RebateShareMenu(this, mShareData);
			}
			mShareMenu.showDialog();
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
		default:
			break;
		}
	}

	private WebViewClient mWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			mProgress.setProgress(0);
			mProgress.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mProgress.setVisibility(View.GONE);
		}
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgress.setProgress(newProgress);
			mProgress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page's title replaces the default one; an empty title keeps it.
			if (title != null && title.length() > 0) {
				mHeadView.setXHeadViewTitle(title);
			}
		}
	};

}
