/*
 * Shows an image from a URI in an ImageView through the Universal Image Loader, with memory and
 * disk caching and a placeholder drawable shown while loading. Both overloads first fetch the
 * shared loader from BaseApplication, return silently on a null URI, and differ only in which
 * placeholder they use.
 */
package com.valnefen.purchase.model;

import android.widget.ImageView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Image Loader
 */
public class HttpImage {

	private static ImageLoader mImageLoader;

	public static void loadImage(ImageView mImageView, String mUri) {
		getImageLoader();
		if (mUri == null) {
			return;
		}

		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.common_loading_image_default)
				.cacheInMemory().cacheOnDisk(true).build();
		mImageLoader.displayImage(mUri, mImageView, displayImageOptions);
	}
	
	public static void loadImage(ImageView mImageView, String mUri, int defaultPic) {
		getImageLoader();
		if (mUri == null) {
			return;
		}

		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(defaultPic)
				.cacheInMemory().cacheOnDisk(true).build();
		mImageLoader.displayImage(mUri, mImageView, displayImageOptions);
	}

	/**
	 * Copies BaseApplication's loader only while the field is still null, so it is retried on
	 * later calls until it is set and never replaced after that.
	 */
	private static void getImageLoader() {
		if (mImageLoader == null) {
			mImageLoader = BaseApplication.mImageLoader;
		}
	}

}
