package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * ImageView that loads its picture from a URL through the application's image loader, cached in
 * memory and on disk. The placeholder shows while loading, for a null or empty URL and when the
 * load fails.
 */
public class RebateImageView extends ImageView {

	public RebateImageView(Context context) {
		super(context);
	}

	public RebateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RebateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Loads url with the default loading image as placeholder.
	 */
	public void setImageUrl(String url) {
		setImageUrl(url, R.drawable.common_loading_image_default);
	}

	/**
	 * placeholderResId is a drawable or mipmap id; 0 shows no placeholder.
	 */
	public void setImageUrl(String url, int placeholderResId) {
		display(url, placeholderResId, null);
	}

	/**
	 * Loads url and draws it with rounded corners of radius px. A radius of at least half the
	 * view's size gives a circle.
	 */
	public void setRoundImageUrl(String url, float radius) {
		setRoundImageUrl(url, radius, R.drawable.common_round_loading_image_default);
	}

	public void setRoundImageUrl(String url, float radius, int placeholderResId) {
		display(url, placeholderResId, new RoundedBitmapDisplayer((int) radius));
	}

	private void display(String url, int placeholderResId, BitmapDisplayer displayer) {
		ImageLoader loader = BaseApplication.mImageLoader;
		// The loader is set up only in the app's main process; elsewhere the placeholder stays.
		if (loader == null) {
			setImageResource(placeholderResId);
			return;
		}
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderResId)
				.showImageForEmptyUri(placeholderResId)
				.showImageOnFail(placeholderResId)
				.cacheInMemory(true).cacheOnDisk(true);
		if (displayer != null) {
			builder.displayer(displayer);
		}
		loader.displayImage(url, this, builder.build());
	}

}
