/*
 * Shows a web page whose URL, title and back-button label arrive as intent extras, under a header
 * whose back area finishes the activity. onCreate calls initview, which reads the extras,
 * configures the WebView through initwebview and loads the URL. If no network is reported, the
 * page is hidden behind a tappable placeholder that retries the load once the network is back.
 * After each page finishes loading, the WebViewClient posts a message to handler, which injects a
 * script string into the page through a javascript: URL.
 */
package com.valnefen.purchase.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.util.Tools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout headerLayout;
	private WebView webview;
	/**
	 * From the "intent_data" extra; loaded at creation and loaded again by the placeholder's
	 * retry.
	 */
	private String url;
	private String title;
	private String title_left;
	private LinearLayout ll_left;
	private ImageView iv_left;
	private TextView tv_title;
	private TextView tv_left;
	/**
	 * Placeholder shown instead of the WebView when no network is found; tapping it retries the
	 * load.
	 */
	private LinearLayout mNetInvalid;

	/**
	 * Message codes read by handler; each one selects which script string is injected into the
	 * page.
	 */
	public static final int DELETETMDOWN = 1;
	public static final int DELETETBDOWN = 2;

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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计应用启动数据
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_web);

		initview();
		initlisteners();

	}

	private void initview() {

		headerLayout = (RelativeLayout) findViewById(R.id.header_rl);
		headerLayout.setBackgroundResource(R.color.common_titlebar_lightbg);

		url = getIntent().getStringExtra("intent_data");
		title = getIntent().getStringExtra("intent_title");
		title_left = getIntent().getStringExtra("intent_lefttitle");
		tv_title = (TextView) findViewById(R.id.ctitle_tv);
		tv_left = (TextView) findViewById(R.id.left_tv);

		webview = (WebView) findViewById(R.id.webview);

		iv_left = (ImageView) findViewById(R.id.left_iv);
		iv_left.setImageResource(R.drawable.left_arrow_black);

		ll_left = (LinearLayout) findViewById(R.id.left_ll);

		mNetInvalid = (LinearLayout) findViewById(R.id.web_net_invalid);
		mNetInvalid.setOnClickListener(this);

		tv_left.setText(title_left);

		initwebview();

		tv_title.setText(title);
		
		// The load below still runs while offline; only visibility changes, so the placeholder
		// covers the WebView until a retry succeeds.
		if (!Tools.isNetworkEnable(this)) {//判断网络情况
			mNetInvalid.setVisibility(View.VISIBLE);
			webview.setVisibility(View.INVISIBLE);
		}
		
		webview.loadUrl(url);

	}

	/**
	 * 初始化webview并重写调用方法
	 */
	private void initwebview() {

		WebSettings settings = webview.getSettings();
		// JavaScript must be on, or the scripts that handler injects through javascript: URLs
		// would not run.
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);// 存
		settings.setDomStorageEnabled(true);
		// Together with the wide viewport below, this starts a page zoomed out to fit the screen
		// width.
		settings.setLoadWithOverviewMode(true);
		
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);// 设置显示缩放按钮
		settings.setAppCacheEnabled(true);
		
		webview.setWebChromeClient(new WebChromeClient());
		// With a WebViewClient set, links load inside this WebView, because
		// shouldOverrideUrlLoading returns the default. The client also supplies the
		// onPageFinished hook.
		webview.setWebViewClient(myWebViewClient);
		
	}

	private WebViewClient myWebViewClient = new WebViewClient() {
		// 处理一些页面请求
		@Override
		public void onPageFinished(WebView view, String url) {//url加载完成后执行
			super.onPageFinished(view, url);

			// Runs after every finished load, so tbjs is injected again on each navigation or
			// reload.
			handler.sendEmptyMessage(DELETETBDOWN);
          
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {//page starts loading a url
			super.onPageStarted(view, url, favicon);
			
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {//override the current loading url,which can use to intercept urls
			return super.shouldOverrideUrlLoading(view, url);
		}

	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the main thread, where WebView calls must be made.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETETMDOWN:
				// Prefixing the script with "javascript:" runs it in the current page instead of
				// navigating away.
				webview.loadUrl("javascript:" + tmjs);
				break;

			case DELETETBDOWN:
				webview.loadUrl("javascript:" + tbjs);
				break;

			}
		};
	};

	private void initlisteners() {
		ll_left.setOnClickListener(this);
	}

	private void loadData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.web_net_invalid:
			// Retries only when the network is reported available; otherwise the tap is ignored
			// and the placeholder stays.
			if (Tools.isNetworkEnable(this)) {
				mNetInvalid.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
				webview.loadUrl(url);//重新加载
			}
			
		}
	}
	
	/**
	 * Script text that polls every 500 ms for a span with the given label, removes its enclosing
	 * div elements and clears the body's top padding. It stops when the span is found or once its
	 * counter passes 9, which is after 10 ticks, about 5 seconds.
	 */
	private String tbjs = "window.myObject = {\"\""
			+ "hasthis : false,\"\"" + "count : 0\"\"};\"\""+"var time = setInterval(function(){\"\""+"myObject.count++;\"\""+
			"$(\\\"span\\\").forEach(function(item,index,array){\"\""+
			"if($(item).html() == '上客户端，领专属百元大礼！') {\"\""+
			"$(item).parents('div').remove();\"\""+
			"$('body').css('padding-top','0px');\"\""+
			"clearInterval(time);\"\""+
			"myObject = null;\"\"return false;\"\""+
			"}\"\""+"});\"\""+
			 "if(myObject.count>9){\"\""+"clearInterval(time);\"\""+"myObject = null;\"\""+" }\"\""+" },500);";

	/**
	 * Script text that polls every 500 ms for the element with id J_BottomSmartBanner and removes
	 * it from its parent. It stops when the element is found or once its counter passes 9.
	 */
	private String tmjs = "window.tmObject  = {\"\""
			+ "hasthis : false,\"\"" + "count : 0\"\"};\"\""+"var tianmao = setInterval"
			+"(function(){\"\""+"tmObject.count++;\"\""+
			"var $loadLoginInfo = document.getElementById('J_BottomSmartBanner');\"\""
			+"if($loadLoginInfo){\"\""+"clearInterval(tianmao);\"\""+
			"$loadLoginInfo.parentNode.removeChild($loadLoginInfo);\"\""+
			"tmObject = null;\"\"return false;\"\"" + "}\"\""+
			"if(tmObject.count>9){\"\""+
			"clearInterval(tianmao);\"\""+
			"}\"\""+
			"},500);";

}
