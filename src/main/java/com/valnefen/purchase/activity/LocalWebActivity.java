/*
 * Displays one web page whose address and optional title arrive as intent extras, inside a header
 * with a back button. initViews sets up the header and WebView and loads the page only when the
 * network check passes; otherwise it shows an error view whose click handler repeats the check and
 * loads on success. The two anonymous client fields drive a progress bar from page-start, progress
 * and page-finish events, and fill the header title from the page when no title was passed in.
 * onResume and onPause forward lifecycle calls to the analytics agent.
 */
package com.valnefen.purchase.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.Tools;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

/**
 * 网页展示页面
 */
public class LocalWebActivity extends BaseActivity implements IConstants, XHeadViewClickListener, XLoadClickListener {

	private XHeadView mHeadView;
	private WebView mWebView;
	private ProgressBar mProgress;
	//网络不可用时显示的提示页面
	private XLoadView mLoadingView;
	//要展示的网页链接
	private String mUrl;
	/**
	 * Title passed by the caller; when non-empty it takes precedence over the page's own title.
	 */
	private String mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//友盟消息推送初始化
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_local_web);
		//获取要展示的网页链接
		mUrl = getIntent().getStringExtra("local_web_url");
		mTitle = getIntent().getStringExtra("local_web_title");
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
	/**
	 * 初始化控件
	 */
	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.local_web_head);
		mWebView = (WebView) findViewById(R.id.local_web_content);
		mProgress = (ProgressBar) findViewById(R.id.local_web_progress);
		mLoadingView = (XLoadView) findViewById(R.id.local_web_load);
		if(mTitle != null && mTitle.length() > 0)
		{
			mHeadView.setXHeadViewTitle(mTitle);
		}
		// Header listener is added before any load so the back button works even when the error
		// view is showing.
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		initWebview();
		mLoadingView.addXLoadPageClickListener(this);
		// Without network the page is not requested at all; loading waits for a successful retry
		// in onErrorPageClick.
		if(!Tools.checkNetworkEnable(this))
		{
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
		}else{
			// A null or empty URL leaves the WebView blank rather than loading anything.
			if(mUrl != null && mUrl.length() > 0)
			{
				mWebView.loadUrl(mUrl);
			}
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

	/**
	 * 初始化webview
	 */
	private void initWebview()
	{
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAppCacheEnabled(true);
		// Both clients are field initializers, so they already exist when this runs from onCreate.
		mWebView.setWebChromeClient(mMyWebChromeClient);
		mWebView.setWebViewClient(myWebViewClient);
		
	}
	
	private WebViewClient myWebViewClient = new WebViewClient()
	{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Same fallback as onReceivedTitle; it ensures the page title shows even if that
			// callback did not set one.
			if(mTitle == null || mTitle.length() == 0)
			    mHeadView.setXHeadViewTitle(view.getTitle());
			mProgress.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Resets to 0 for each new page, including redirects, so the bar does not start from
			// the previous page's value.
			mProgress.setProgress(0);
			mProgress.setVisibility(View.VISIBLE);
		}
	};
	
	private WebChromeClient mMyWebChromeClient = new WebChromeClient()
	{
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mProgress.setProgress(newProgress);
			// 100 means the load is complete, so the bar is hidden; any lower value keeps it
			// visible.
			if (newProgress == 100) {
				mProgress.setVisibility(View.GONE);
			} else {
				mProgress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			//mTitle经过传递，不是空值表示标题已经在上个页面获取
			if(mTitle == null || mTitle.length() == 0)
			    mHeadView.setXHeadViewTitle(title);
		}
	};

	@Override
	public void onErrorPageClick(XLoadView view) {
		// Retry path: the network is checked again, and the error view is hidden and the page
		// loaded only when it is available.
		if(!Tools.checkNetworkEnable(this))
		{
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
		}else{
			mLoadingView.setVisibility(View.GONE);
			mLoadingView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
			if(mUrl != null && mUrl.length() > 0)
			{
				mWebView.loadUrl(mUrl);
			}
		}
	}
}
