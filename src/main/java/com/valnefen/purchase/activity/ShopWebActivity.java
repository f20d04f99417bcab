/*
 * Shows the page named by the "shop_url" intent extra in mWebview, with a progress bar and a
 * header whose title follows the page title. When "check_url" is true (the default), navigations
 * that isGoodsUrl accepts are loaded into a second WebView, mGoodsWeb, instead. The client of
 * mGoodsWeb stops any page that getGoodsType recognizes as an item and opens it through OneSDK
 * with the parsed id and the stored uid. The four pattern fields feed both isGoodsUrl and
 * getGoodsType, so editing one regex changes both the routing and the item type. The header back
 * button walks mWebview's history before finishing.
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
import com.valnefen.purchase.alibaba.OneSDK;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopWebActivity extends BaseActivity
	implements IConstants,XHeadViewClickListener{

	private XHeadView mHeadView;
	private ProgressBar mProgress;
	private WebView mWebview;
	private RebatePreferencesUtils mPf;
	private WebView mGoodsWeb;
	/**
	 * Read from the "check_url" extra in initViews, defaulting to true; when false, every url
	 * stays in mWebview and mGoodsWeb is never loaded.
	 */
	private boolean mCheckUrl = true;
	
	/**
	 * Each pattern is used with Pattern.matches, so it must match the whole url. The REBATE
	 * patterns require an ali_trackid=2 parameter, while the ORI patterns accept any query, so a
	 * url matching a REBATE pattern also matches the ORI pattern for the same host.
	 */
	public String   TB_REBATE_FINAL_DETAIL_URL_REG = "(http://|https://)h5\\.m\\.taobao\\.com/awp/core/detail\\.\\w*\\?.*ali_trackid=2.*";	
	public String   TM_REBATE_FINAL_DETAIL_URL_REG = "(http://|https://)detail\\.m\\.tmall\\.com/item\\.\\w*\\?.*ali_trackid=2.*";
	public String   TB_ORI_DETAIL_URL_REG          = "(http://|https://)h5\\.m\\.taobao\\.com/awp/core/detail\\.\\w*\\?.*.*";	
	public String   TM_ORI_DETAIL_URL_REG          = "(http://|https://)detail\\.m\\.tmall\\.com/item\\.\\w*\\?.*.*";
	private String TB_JAVASCRIPT = "setTimeout(function(){var header = document.getElementsByTagName('head');"
			+ "header[0].innerHTML=header[0].innerHTML+'<style>body{padding:0 0 !important;}"
			+ "div[class*=dsk]{display:none !important}</style>';},100);";
	private String TM_JAVASCRIPT = "setTimeout(function(){var header = document.getElementsByTagName('head');"
			+ "header[0].innerHTML=header[0].innerHTML+'<style>#J_BottomSmartBanner{display:none !important}</style>';},100);";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Push
	    MessagePush.initMessagePushOnActivityCreate(this);
	    
		// Created before initViews, which reads the uid from it for both the url placeholder and
		// the item-detail call.
		mPf = new RebatePreferencesUtils(this);
		setContentView(R.layout.activity_shop_web);
		
		initViews();
	}

	private void initViews(){
		mHeadView = (XHeadView)findViewById(R.id.shop_web_head);
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		
		mProgress = (ProgressBar)findViewById(R.id.shop_web_progress);
		mProgress.setProgress(0);
		
		mWebview = (WebView)findViewById(R.id.shop_web_webview);
		mGoodsWeb = (WebView)findViewById(R.id.shop_web_goods_web);
		
		WebSettings settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);
		settings.setAppCacheEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		
		mCheckUrl = getIntent().getBooleanExtra("check_url", true);
		
		mWebview.setWebViewClient(new WebViewClient(){
			
			/*
			 * Goods detail urls are handed to the goods web view (when url checking is on);
			 * every other url keeps loading in this web view.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean handled = false;
				
                // Returning true tells mWebview the navigation was taken over, because the url is
                // sent to mGoodsWeb instead.
                if (isGoodsUrl(url) && mCheckUrl) {
                	mGoodsWeb.loadUrl(url);
                    handled = true;
                } else {
                	mWebview.loadUrl(url);
                	handled = false;
                }
                
				return handled;
			}
			
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Resets the bar for each new page so progress from the previous page does not
				// carry over.
				mProgress.setProgress(0);
				mProgress.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgress.setVisibility(View.GONE);
			}
		});
		
		mWebview.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mHeadView.setXHeadViewTitle(title);
			}
			
			@Override
			public void onProgressChanged(WebView view,
					int newProgress) {
				super.onProgressChanged(view, newProgress);
				mProgress.setProgress(newProgress);
				
				// Any value below 100 makes the bar visible again, so a page that restarts loading
				// shows it once more.
				if(newProgress == 100){
					mProgress.setVisibility(View.GONE);
				}else{
					mProgress.setVisibility(View.VISIBLE);
				}
			}
		});
		
		String url = getIntent().getStringExtra("shop_url");
		
		// A missing or empty url closes the activity at once, and returning here also skips
		// setting up mGoodsWeb.
		if(url == null || url.length() <= 0){
			finish();
			return;
		}
		
		// Replaces every occurrence of the bracketed placeholder token with the uid from
		// preferences before the first load.
		url = url.replaceAll("【cunqianguan_uid】", mPf.getUid());
		
		/**
		 * Taobao Web url Filter
		 */
		WebSettings goodsSettings = mGoodsWeb.getSettings();
		goodsSettings.setJavaScriptEnabled(true);
		
		mGoodsWeb.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				int type = getGoodsType(url);
				long gid = getGoodsId(url);
				
				// 1: Taobao item, 2: Tmall item (needs an id)
				if(type == 1
						|| (type == 2 && gid != 0)){
					mGoodsWeb.stopLoading();
					OneSDK.showItemDetailByOpenItemId(ShopWebActivity.this, gid, type, mPf.getUid());
				}else{
					super.onPageStarted(view, url, favicon);
				}
			}
		});
		
		mWebview.loadUrl(url);
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK: // back button
			// The back button steps through the page history first, and only closes the screen
			// once there is nothing left to go back to.
			if(mWebview.canGoBack()){
				mWebview.goBack();
			}else{
				finish();
			}
			break;

		default:
			break;
		}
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
	 * True when the url fully matches one of the four detail patterns, or contains the short-link
	 * fragment "//s.click.taobao.com/t?" anywhere. That check is a plain substring test, not a
	 * regex. Short links reach mGoodsWeb, where getGoodsType returns 0 for them, so they load
	 * there, and any later page start matching a detail pattern is caught.
	 */
	private boolean  isGoodsUrl(String gdsUrl) {
		boolean isRet = true;
		
		if (Pattern.matches(TB_REBATE_FINAL_DETAIL_URL_REG, gdsUrl) ||
			Pattern.matches(TB_ORI_DETAIL_URL_REG, gdsUrl) ||
			Pattern.matches(TM_REBATE_FINAL_DETAIL_URL_REG, gdsUrl) ||
			Pattern.matches(TM_ORI_DETAIL_URL_REG, gdsUrl)) {
			isRet = true;
		} else {
			String SCLICK_URL_REG = "//s.click.taobao.com/t?";
			if (gdsUrl.indexOf(SCLICK_URL_REG) >= 0) {
				isRet = true;
			} else {
				isRet = false;
			}
		}
		return isRet;
	}
	
	/**
	 * Takes the first "id=" match up to the next '&' and parses it as a long. For
	 * "item.htm?x=1&id=42&b=2" the match "id=42" yields 42. No match, a non-numeric value or a
	 * number too large for a long leaves the result at 0.
	 */
	private long getGoodsId(String url){
		Pattern p = Pattern.compile("id=([^&]+)");
		Matcher m = p.matcher(url);
		String strGid = "";
		if(m.find()) {
			strGid = m.group().replaceAll("id=", "");
		}
		long id = 0;
		try {
			id = Long.parseLong(strGid);
		} catch(NumberFormatException e) {
			
		}
		return id;
	}

	/**
	 * Returns 1 for a Taobao item url, 2 for a Tmall item url, 0 otherwise.
	 */
	private int getGoodsType(String url) {
		
		if (Pattern.matches(TB_REBATE_FINAL_DETAIL_URL_REG, url) ||
			Pattern.matches(TB_ORI_DETAIL_URL_REG, url)) {
			return 1;
		} else if (Pattern.matches(TM_REBATE_FINAL_DETAIL_URL_REG, url) ||
			Pattern.matches(TM_ORI_DETAIL_URL_REG, url)) {
			return 2;
		} else {
			return 0;
		}

	}
}
