/*
 * A full-screen loading placeholder that shows an animated image with a tip text. It can switch to
 * a network-unreachable image or to a tappable error layout. init inflates the layout, fills the
 * parent and pads the bottom, lifting the centered content. Taps on the error layout go to the
 * listener registered with addOnLoadingErrorListener, and setLoadingError toggles between the
 * loading and error states.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.util.DensityUtil;

import pl.droidsonroids.gif.GifImageView;

public class LoadingView extends LinearLayout {

	/**
	 * Size in dp for the loading image, applied only on API 21 and newer devices with medium or
	 * lower density.
	 */
	private final int LOADING_IMAGE_WIDTH = 45;
	private final int LOADING_IMAGE_HEIGHT = 69;
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Bottom padding in dp; the centered content sits this much higher than true center.
	 */
	private final int TITLE_HEIGHT = 50;
	private GifImageView mLoadingImage;
	private TextView mLoadingTips;
	private LinearLayout mLoadingErrorLayout;

	public LoadingView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	private void init() {
		mInflater.inflate(R.layout.view_loading, this);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(params);
		setPadding(0, 0, 0, DensityUtil.dip2px(mContext, TITLE_HEIGHT));
		setBackgroundColor(getResources().getColor(R.color.loading_content_bg));
		mLoadingImage = (GifImageView) findViewById(R.id.loading_icon);
		// Build.VERSION.SDK is the API level as a string. It is parsed and compared with LOLLIPOP
		// (21), so the drawable and size override are set only from API 21 on.
		if (Integer.valueOf(android.os.Build.VERSION.SDK).intValue() >= android.os.Build.VERSION_CODES.LOLLIPOP){
			mLoadingImage.setImageResource(R.drawable.loading_image);
			DisplayMetrics metric = new DisplayMetrics();
			WindowManager WM = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			WM.getDefaultDisplay().getMetrics(metric);
			// DENSITY_MEDIUM is 160 dpi. Only at or below it does the image get an explicit
			// 45x69dp size; on denser screens it keeps the layout's size.
			if(metric.densityDpi <= DisplayMetrics.DENSITY_MEDIUM){
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, LOADING_IMAGE_WIDTH), DensityUtil.dip2px(mContext, LOADING_IMAGE_HEIGHT));
				mLoadingImage.setLayoutParams(lp);
			}
		}
		mLoadingTips = (TextView) findViewById(R.id.loading_tips);
		mLoadingErrorLayout = (LinearLayout) findViewById(R.id.lin_loaing_error);
		// Taps are ignored until a listener is added, so a tap before addOnLoadingErrorListener
		// does nothing.
		mLoadingErrorLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mLoadingErrorListener != null) {
					mLoadingErrorListener.reLoad();
				}
			}
		});
	}
	
	/**
	 * Passing false does nothing, and no method here restores the loading image and tip text
	 * afterwards.
	 */
	public void setNetworkUnreachable(boolean unReachable){
		if(unReachable) {
			mLoadingImage.setImageResource(R.drawable.icon_loading_network_unreachable);
			mLoadingTips.setText(R.string.loading_network_unreachable_tips);
		}
	}
	
	private OnLoadingErrorListener mLoadingErrorListener = null;

	public interface OnLoadingErrorListener {
		void reLoad();
	}

	/**
	 * Holds a single listener: a later call replaces the earlier one, and null stops taps from
	 * being forwarded.
	 */
	public void addOnLoadingErrorListener(OnLoadingErrorListener mLoadingErrorListener) {
		this.mLoadingErrorListener = mLoadingErrorListener;
	}
	
	/**
	 * The two states exclude each other: true hides the image and tips and shows the error layout,
	 * and false does the reverse.
	 */
	public void setLoadingError(boolean error) {
		if(error) {
			mLoadingImage.setVisibility(View.GONE);
			mLoadingTips.setVisibility(View.GONE);
			mLoadingErrorLayout.setVisibility(View.VISIBLE);
		} else {
			mLoadingErrorLayout.setVisibility(View.GONE);
			mLoadingImage.setVisibility(View.VISIBLE);
			mLoadingTips.setVisibility(View.VISIBLE);
		}
	}

}
