/*
 * Displays one remote image full-screen, showing a placeholder flag while it loads; any tap closes
 * the screen. init reads the URL from the intent extra, starts the load through
 * MyApplication.imageLoader with ImageLoadListener, and wires the clicks. The listener then swaps
 * the placeholder for the image, or shows a failure picture.
 */
package com.valnefen.purchase.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.interfaces.IConstants;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.polites.android.GestureImageView;
import com.umeng.message.PushAgent;

public class ImageDetailActivity extends BaseActivity implements IConstants,
		View.OnClickListener {
	private GestureImageView mContentImage;
	private ImageView mContentFlag;
	private RelativeLayout mImageDetailsLayout;

	private String mContentImageUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		banim = 2;
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_image_detail);
		init();
	}

	private void init() {
		mContentImage = (GestureImageView) findViewById(R.id.image_details_content);
		// Kept hidden until loading completes, so the flag image is what the user sees first.
		mContentImage.setVisibility(View.GONE);
		mContentFlag = (ImageView) findViewById(R.id.image_details_flag);
		mImageDetailsLayout = (RelativeLayout) findViewById(R.id.image_details_layout);

		mContentImageUrl = getIntent().getExtras().getString(
				"task_example_image_url");

		// With a null or empty URL nothing is loaded and no click listeners are set, so the flag
		// keeps its layout image and taps do nothing.
		if (mContentImageUrl != null && !mContentImageUrl.equals("")) {
			mContentFlag.setImageResource(R.drawable.img_loading_image_loading);
			MyApplication.imageLoader.displayImage(mContentImageUrl,
					mContentImage, null, new ImageLoadListener(), null);
			mContentImage.setOnClickListener(this);
			mContentFlag.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Both the image and the flag route here, so any tap ends the activity.
		finish();
	}

	// -------------Image loading completion monitor.------------------
	private class ImageLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {

		}

		@Override
		public void onLoadingComplete(String arg0, View view, Bitmap arg2) {
			// Waits 500 ms before hiding the flag and revealing the image; the new Handler posts
			// on the looper of the thread delivering this callback.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mContentFlag.setVisibility(View.GONE);
					mContentImage.setVisibility(View.VISIBLE);
				}
			}, 500L);

		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			// On failure the image stays hidden and the flag switches to the failed picture.
			mContentFlag.setImageResource(R.drawable.img_loading_image_failed);
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {

		}
	}

}
