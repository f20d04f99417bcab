/*
 * An image view that, on its first measure, sizes itself from the display width using attributes
 * read in the constructors. Width is (display width - delete_dp - delete_px) × width_percent, and
 * height is width × width_height_percent. Both are applied only when width_percent lies in (0, 1]
 * and the ratio is positive. For example, 1080 pixels with 60 and 0 removed, and 0.5 and 0.75,
 * gives 510 by 382.
 */
package com.ellalor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ellalor.R;
import com.ellalor.define.XDefine;

public class XImageView extends ImageView implements XDefine {
	private Context mContext;

	private float mPercentScreenWidth = 0; // 图片的宽占屏幕宽的百分比

	private float mWidthHeightPercent = 0; // 图片的 高/宽
	
	private float mDeleteDp = 0;
	
	private float mDeletePx = 0;
	
	/**
	 * Set on the first onMeasure, so the size is computed at most once, even if the display later
	 * changes.
	 */
	private boolean mIsSet = false;
	
	/**
	 * Reads no attributes, so the percent stays 0 and onMeasure never resizes.
	 */
	public XImageView(Context context) {
		super(context);
		mContext = context;

	}

	public XImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initAttributeSet(attrs);

	}

	public XImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initAttributeSet(attrs);

	}

	private void initAttributeSet(AttributeSet attrs) {
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.ellalor);
		if (typedArray != null) {
			mPercentScreenWidth = typedArray.getFloat(
					R.styleable.ellalor_ximage_width_percent, VIEW_DEFAULT_FLOAT);
			
			// Both delete values come back in pixels, whatever unit the XML uses.
			mDeleteDp =  typedArray.getDimension(
					R.styleable.ellalor_ximage_delete_dp, VIEW_DEFAULT_DIMENS);
			mDeletePx =  typedArray.getDimension(
					R.styleable.ellalor_ximage_delete_px, VIEW_DEFAULT_DIMENS);
			mWidthHeightPercent = typedArray.getFloat(
					R.styleable.ellalor_ximage_width_height_percent, VIEW_DEFAULT_FLOAT);
			typedArray.recycle();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mIsSet) {
			mIsSet = true;
			if (mPercentScreenWidth > 0 && mPercentScreenWidth <= 1.0f && mWidthHeightPercent > 0) {
				WindowManager wm = (WindowManager) this.getContext()
		        .getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				int height = wm.getDefaultDisplay().getHeight();
				ViewGroup.LayoutParams params = getLayoutParams();
				params.width = (int)((width- mDeleteDp - mDeletePx) *mPercentScreenWidth) ;
				params.height = (int) (params.width * mWidthHeightPercent);
				// setLayoutParams requests a new layout; the specs measured below still come from
				// the old parameters.
				this.setLayoutParams(params);
			}
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
