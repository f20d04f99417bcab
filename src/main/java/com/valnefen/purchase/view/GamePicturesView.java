/*
 * Horizontally scrolling strip of images loaded from URLs; tapping an image opens it in
 * PictureViewActivity. Sizes, gap and padding come from public fields in dp, which callers must
 * set before setPictures. They all default to 0, which gives zero-size images. setPictures
 * rebuilds the strip each time it is called.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.PictureViewActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.Tools;

public class GamePicturesView extends HorizontalScrollView implements IConstants {
	
	private Context mContext;
	/**
	 * All values are in dp and converted with dip2px when used. rightMargin is applied as the left
	 * margin of every image after the first, so it is the gap between images.
	 */
	public int imageWidth,imageHeight,rightMargin,leftPadding,topPadding,rightPadding,bottomPadding;
	
	public GamePicturesView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}
	
	public GamePicturesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}
	
	public GamePicturesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}

	private void initViews() {
		setBackgroundResource(R.color.common_white);
	
	}

	public void initAttrs(){
	}
	public void setPictures(String[] pics) {
		// A HorizontalScrollView may hold only one direct child, so the old row is removed before
		// the new LinearLayout is added.
		removeAllViews();

		LinearLayout lin = new LinearLayout(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		lin.setPadding(Tools.dip2px(mContext, leftPadding), Tools.dip2px(mContext, topPadding), Tools.dip2px(mContext, rightPadding), Tools.dip2px(mContext, bottomPadding));
		lin.setOrientation(LinearLayout.HORIZONTAL);
		lin.setLayoutParams(params);
		addView(lin);
		
		// An empty array leaves an empty padded row; a null array throws.
		for (int i = 0; i < pics.length; i++) {
			RebateImageView image = new RebateImageView(mContext);
			LinearLayout.LayoutParams pam = new LinearLayout.LayoutParams(Tools.dip2px(mContext, imageWidth), Tools.dip2px(mContext, imageHeight));
			// Gaps go only between images; for example, 3 images with rightMargin 8 get two 8dp
			// gaps.
			if (i != 0) {
				pam.leftMargin = Tools.dip2px(mContext, rightMargin);
			}
			
			image.setLayoutParams(pam);
			image.setImageUrl(pics[i]);
			// Each image gets its own listener holding its own URL, so a tap opens that picture.
			image.setOnClickListener(new IGamePicClickListener(pics[i]));
			
			lin.addView(image);
		}
	}
	
	private void openImage(String image) {
		Intent intent = new Intent(mContext, PictureViewActivity.class);
		intent.putExtra("task_example_image", image);
		mContext.startActivity(intent);
	}
	
	private class IGamePicClickListener implements OnClickListener {
		private String pic = "";
		
		public IGamePicClickListener(String pic) {
			this.pic = pic;
		}

		@Override
		public void onClick(View v) {
			openImage(pic);
		}
		
	}
}
