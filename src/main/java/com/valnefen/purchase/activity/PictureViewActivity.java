/*
 * Shows one large image in a zoomable GestureImageView, using a URL taken from the
 * task_example_image extra. The image starts hidden behind a progress bar while the app-wide image
 * loader fetches it. When loading completes, ImageLoadListener swaps the progress bar for the
 * image after 500 ms. Once loading has started, a tap on either view closes the screen.
 */
package com.valnefen.purchase.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.polites.android.GestureImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看图片界面
 */
public class PictureViewActivity extends Activity implements View.OnClickListener,
		IConstants {

	private GestureImageView mContentImage;
	private ProgressBar mContentFlag;
	private RelativeLayout mImageDetailsLayout;
	
	private String mContentImageUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_picture_see);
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

		mContentImage = (GestureImageView) findViewById(R.id.image_details_content);
		mContentImage.setVisibility(View.GONE);
		mContentFlag = (ProgressBar) findViewById(R.id.image_details_progress);
		mImageDetailsLayout = (RelativeLayout) findViewById(R.id.image_details_layout);
		// When the URL is null or empty, nothing is loaded and no click listener is set, so the
		// progress bar stays and taps do nothing.
		mContentImageUrl = getIntent().getExtras().getString("task_example_image");
		
		if (mContentImageUrl != null && !mContentImageUrl.equals("")) {
			// 显示网络大图
			BaseApplication.mImageLoader.displayImage(mContentImageUrl,
					mContentImage, null, new ImageLoadListener(), null);
			mContentImage.setOnClickListener(this);
			mContentFlag.setOnClickListener(this);
		}

	}

	private class ImageLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			// 加载完成后延时0.5秒显示图片
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mContentFlag.setVisibility(View.GONE);
					mContentImage.setVisibility(View.VISIBLE);
				}
			}, 500);
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}
	}

	@Override
	public void onClick(View v) {
		// The image and the progress bar are the only views registered, and either one closes the
		// screen.
		this.finish();
	}
}
