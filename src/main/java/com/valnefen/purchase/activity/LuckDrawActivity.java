/*
 * Shows the lucky-draw screen, a ranking list and a draw view filled from one request made at
 * creation. initLuckyInfo runs only for a logged-in user. On success it hands the ranking list to
 * LuckyRankView and, when isdoit is 1, marks the draw view as a first draw. An error state or
 * network failure puts XLoadView on its error page, and tapping that page retries.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.LuckDrawBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.LuckDrawView;
import com.valnefen.purchase.view.LuckyRankView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

public class LuckDrawActivity extends BaseActivity implements
		XHeadViewClickListener, XLoadClickListener, IConstants {

	private XHeadView mDrawHead;

	private LuckyRankView mLuckRank;

	private LuckDrawView mLuckyDraw;

	private XLoadView mLoadView;

	private RebatePreferencesUtils mPf;

	/**
	 * Holds the last parsed draw response; each load or retry replaces it.
	 */
	private ResponseObject<LuckDrawBean> mLuckInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		mPf = new RebatePreferencesUtils(this);
		setContentView(R.layout.activity_luck_draw);
		initViews();
		initLuckyInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent 页面统计
		MobclickAgent.onResume(this);
		// Opening this screen clears the lucky-draw tip count held by the application, when that
		// object exists.
		if (BaseApplication.mMainTips != null)
			BaseApplication.mMainTips.setLuckyman(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent 页面统计
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Notifies the draw view before the activity's own teardown runs.
		mLuckyDraw.setActivityFinish();
		super.onDestroy();
	}

	private void initViews() {
		mDrawHead = (XHeadView) this.findViewById(R.id.luck_draw_head);
		mDrawHead.setXheadContainerNotifyBar(this);
		mDrawHead.addXHeadViewClickListener(this);
		mLuckRank = (LuckyRankView) this.findViewById(R.id.luck_draw_rank);
		mLuckyDraw = (LuckDrawView) this.findViewById(R.id.luck_draw_plain);
		mLoadView = (XLoadView) this.findViewById(R.id.luck_draw_xload);

		mLoadView.addXLoadPageClickListener(this);
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		case XHeadView.XHEAD_RIGHT_CLICK:
			Intent web = new Intent(this, LocalWebActivity.class);
			// The page address is the base web URL resource followed by the lucky-notice tag
			// resource.
			web.putExtra(
					"local_web_url",
					getResources().getString(R.string.base_web_url)
							+ getResources().getString(
									R.string.web_url_tag_lucky_notice));
			startActivity(web);
			break;
		default:
			break;
		}
	}

	private void initLuckyInfo() {
		// For a logged-out user no request is made, and no load status is set here.
		if (mPf.isLogin()) {
			HttpUtils.getLuckDrawInfo(mPf.getAccessToken(),
					new RebateHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							mLuckInfo = GSONHelper
									.json2LuckDrawBean(content);
							if (mLuckInfo.getState() == 1) {
								// State 1 with null data changes nothing, leaving the load view in
								// its current state.
								if (mLuckInfo.getData() != null) {
									mLuckRank.addRankData(mLuckInfo
											.getData().list);
									if (mLuckInfo.getData().isdoit == 1) {
										mLuckyDraw.setFirstDraw();
									}
									mLoadView
											.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
								}
							} else {
								mLoadView
										.setLoadStatus(XLoadView.XLOAD_LOADERROR);
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
							mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					});
		}
	}

	@Override
	public void onErrorPageClick(XLoadView xLoadView) {
		// Shows the loading state before reloading; the request callbacks then switch it to normal
		// or error.
		mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
		initLuckyInfo();
	}

}
