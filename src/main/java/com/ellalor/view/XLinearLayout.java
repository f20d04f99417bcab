/*
 * Sizes a LinearLayout from the screen width once, on its first measure pass, using four values
 * read from the ellalor attributes at construction. When the width fraction is in (0, 1] and the
 * height ratio is positive, it rewrites the layout params: width is (screen width minus both
 * subtracted lengths) times the fraction, and height is that width times the ratio. In all other
 * cases the XML sizes stand, and normal LinearLayout measuring follows either way.
 */
package com.ellalor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.ellalor.R;
import com.ellalor.define.XDefine;

public class XLinearLayout extends LinearLayout implements XDefine 
{
	/*
	 * 自定义属性的成员变量
	 */
	private float mPercentScreenWidth = 0.0F;//占屏幕宽度的百分比.0:不控制,1:占屏幕宽度的1倍. 
	/**
	 * Height as a multiple of the computed width; 0 or any negative value turns the sizing off.
	 */
	private float mWidthHeightPercent = 0.0F;//宽高百分比.0:不控制 .
	private float mDeleteDp = 0.0F;//删除此dp短度 .
	private float mDeletePx = 0.0F;//删除此Px短度 .
	
	/**
	 * Set before the checks, so the sizing is tried only on the first onMeasure; setLayoutParams
	 * below requests a new layout, and this flag keeps that pass from recomputing.
	 */
	private boolean mIsSet = false;//是否已经设置控制器宽高.false:无;true:已有.
	private Context mContext;
	
	public XLinearLayout(Context context) 
	{
		super(context);
		mContext = context;
	}
	
	public XLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initAttributeSet(attrs);
	}

	public XLinearLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
		initAttributeSet(attrs);
	}
	
	/*
	 * 初始化自定义组件属性数据.
	 */
	private void initAttributeSet(AttributeSet attrs)
	{
		//获取自定义属性.
		TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.ellalor);
		if ( array != null )
		{
			mPercentScreenWidth = 
				array.getFloat(R.styleable.ellalor_ximage_width_percent, 0.0F);
			// getDimension returns pixels, so both subtracted lengths end up in pixels whatever
			// unit the XML used.
			mDeleteDp = 
				array.getDimension(R.styleable.ellalor_ximage_delete_dp, 0.0F);
			mDeletePx = 
				array.getDimension(R.styleable.ellalor_ximage_delete_px, 0.0F);
			mWidthHeightPercent = 
				array.getFloat(R.styleable.ellalor_ximage_width_height_percent, 0.0F);
			//回收属性.
			array.recycle();
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		//初始化宽高.
		//当组件已经被设置的时候,不设置,只设置一次.
		if (!mIsSet)
		{
			mIsSet = true;
			if ( 0 < mPercentScreenWidth && mPercentScreenWidth <= 1 )
			{
				if ( 0 < mWidthHeightPercent )
				{
					WindowManager wm = (WindowManager) getContext()
					        .getSystemService(Context.WINDOW_SERVICE);//获取屏幕尺寸.
	
					// Example: screen width 1080, subtracted lengths 40 and 20, and fraction 0.5
					// give width (1080-60)*0.5 = 510; ratio 0.75 then gives height 382, truncated
					// from 382.5.
					int width = wm.getDefaultDisplay().getWidth();//当前屏幕宽度.
					wm.getDefaultDisplay().getHeight();//当前屏幕高度.
					//获取布局参数.
					ViewGroup.LayoutParams params = getLayoutParams(); 
					//设置宽度.
					params.width = 
							(int)((width - mDeleteDp - mDeletePx) * mPercentScreenWidth);
					//设置高度.
					params.height = 
							(int)(params.width * mWidthHeightPercent);
					//设置布局参数.
					setLayoutParams(params);
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
