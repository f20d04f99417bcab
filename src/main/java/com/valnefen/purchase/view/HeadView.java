/*
 * A title bar with a title and optional left and right items, each an image and/or text inside its
 * own layout, plus "new" tip markers and an underline. initView inflates the layout and caches the
 * child views. The XML constructors then read the title, texts and image ids from the head
 * styleable and hide each item that has no value. Click handling follows that visibility:
 * setOnHeadViewClickListener wires only a side whose image or text is visible, and setRightImage
 * later wires the right side if a listener was already stored.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

public class HeadView extends RelativeLayout {

	/**
	 * 上下文对象
	 */
	private Context mContext;

	/**
	 * 布局文件加载器
	 */
	private LayoutInflater mInflater;

	/**
	 * HeadView标题
	 */
	private TextView mHeadTitle;

	/**
	 * 左侧图片 / 文字结合 LinearLayout
	 */
	private LinearLayout mLeftLayout;

	/**
	 * 左侧图片
	 */
	private ImageView mLeftImage;

	/**
	 * 左侧文字
	 */
	private TextView mLeftText;

	/**
	 * 右侧图片 / 文字结合 LinearLayout
	 */
	private LinearLayout mRightLayout;

	/**
	 * 右侧图片
	 */
	private ImageView mRightImage;

	/**
	 * 右侧文字
	 */
	private TextView mRightText;
	
	/**
	 * Left tips state, if has new notice.
	 */
	private ImageView mLeftTipsNew;
	
	/**
	 * Right tips state, if has new notice.
	 */
	private ImageView mRightTipsNew;
	
	/**
	 * Under line for head view.
	 */
	private View mUnderLine;
	
	/** 
	 * View click listener for both right and left item
	 */
	private OnClickListener mClickListener;

	/**
	 * No attributes are read here, so the title and items keep whatever the layout itself defines.
	 */
	public HeadView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		initView(context);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * initView must run first, since the rest of this method writes to the child views it looks
	 * up.
	 */
	private void init(Context context, AttributeSet attrs) {
		initView(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.head);
		// Values are read by index within R.styleable.head: 0 title, 1 left image, 2 left text, 3
		// right image, 4 right text.
		String headTitle = typedArray.getString(0);
		if (headTitle == null) {
			headTitle = "";
		}
		String leftText = typedArray.getString(2);
		String rightText = typedArray
				.getString(4);
		int leftImageId = typedArray.getResourceId(
				1, 0);
		int rightImageId = typedArray.getResourceId(
				3, 0);
		// Recycled once every value is copied out; the TypedArray must not be read after this.
		typedArray.recycle();

		mHeadTitle.setText(headTitle);
		// An absent or empty text hides the text view with GONE, so it takes no space in its side
		// layout.
		if (leftText == null || leftText.equals("")) {
			mLeftText.setVisibility(View.GONE);
		} else {
			mLeftText.setVisibility(View.VISIBLE);
			mLeftText.setText(leftText);
		}
		if (rightText == null || rightText.equals("")) {
			mRightText.setVisibility(View.GONE);
		} else {
			mRightText.setVisibility(View.VISIBLE);
			mRightText.setText(rightText);
		}
		// Resource id 0 means the attribute was not given, so the image is hidden.
		if (leftImageId == 0) {
			mLeftImage.setVisibility(View.GONE);
		} else {
			mLeftImage.setVisibility(View.VISIBLE);
			mLeftImage.setImageResource(leftImageId);
		}
		if (rightImageId == 0) {
			mRightImage.setVisibility(View.GONE);
		} else {
			mRightImage.setVisibility(View.VISIBLE);
			mRightImage.setImageResource(rightImageId);
		}
	}

	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_head, this);
		setBackgroundColor(getResources().getColor(R.color.head_bg_color));
		mHeadTitle = (TextView) findViewById(R.id.head_title);
		mLeftLayout = (LinearLayout) findViewById(R.id.head_left_layout);
		mLeftImage = (ImageView) findViewById(R.id.head_left_image);
		mLeftText = (TextView) findViewById(R.id.head_left_text);
		mRightLayout = (LinearLayout) findViewById(R.id.head_right_layout);
		mRightImage = (ImageView) findViewById(R.id.head_right_image);
		mRightText = (TextView) findViewById(R.id.head_right_text);
		mLeftTipsNew = (ImageView)findViewById(R.id.head_left_tips_new);
		mRightTipsNew = (ImageView)findViewById(R.id.head_right_tips_new);
		mUnderLine = findViewById(R.id.head_under_line);
	}

	/**
	 * A null listener is ignored and leaves any earlier one in place. Each side becomes clickable
	 * only if its image or text is visible at this moment. The same listener serves both sides and
	 * must tell them apart by the clicked layout.
	 */
	public void setOnHeadViewClickListener(OnClickListener listener) {
		if (listener != null) {
			mClickListener = listener;
			if (mLeftImage.getVisibility() == View.VISIBLE
					|| mLeftText.getVisibility() == View.VISIBLE) {
				mLeftLayout.setClickable(true);
				mLeftLayout.setOnClickListener(listener);
			} else {
				mLeftLayout.setClickable(false);
			}
			if (mRightImage.getVisibility() == View.VISIBLE
					|| mRightText.getVisibility() == View.VISIBLE) {
				mRightLayout.setClickable(true);
				mRightLayout.setOnClickListener(listener);
			} else {
				mRightLayout.setClickable(false);
			}
		}
	}
	
	/**
	 * Set HeadView underline state(on or off).
	 * @param onOrOff value true-visible, false-invisible.
	 */
	public void setUnderLineState(boolean onOrOff) {
		// INVISIBLE rather than GONE keeps the underline's space, so the bar's height does not
		// change when it is toggled.
		if (onOrOff) {
			mUnderLine.setVisibility(View.VISIBLE);
		} else {
			mUnderLine.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Set left Tips new state.
	 * @param hasNew value true-visible, false-gone.
	 */
	public void setLeftTipsState(boolean hasNew) {
		if (hasNew && mLeftTipsNew != null) {
			mLeftTipsNew.setVisibility(View.VISIBLE);
		} else {
			mLeftTipsNew.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set right Tips new state.
	 * @param hasNew value true-visible, false-gone.
	 */
	public void setRightTipsState(boolean hasNew) {
		if (hasNew && mLeftTipsNew != null) {
			mRightTipsNew.setVisibility(View.VISIBLE);
		} else {
			mRightTipsNew.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set left text content.
	 * @param str	target string
	 */
	public void setLeftText(String str) {
		// Null or empty strings are ignored and keep the previous text. Visibility is not changed,
		// so a left text hidden during init stays hidden after this call.
		if (mLeftText != null && str != null && str.length() > 0) {
			mLeftText.setText(str);
		}
	}
	
	/**
	 * Set right text content.
	 * @param str	target string
	 */
	public void setRightText(String str) {
		if (mRightText != null && str != null && str.length() > 0) {
			mRightText.setText(str);
		}
	}
	
	/**
	 * Set bar title content.
	 * @param str	target string
	 */
	public void setTitleText(String str) {
		// An empty string cannot clear the title; it is ignored like null.
		if (mHeadTitle != null && str != null && str.length() > 0) {
			mHeadTitle.setText(str);
		}
	}
	
	/**
	 * Set right image resource.
	 * @param rightImageRes	target drawable resource id
	 */
	public void setRightImage(int rightImageRes) {
		// Id 0 is ignored and does not hide the image. Showing the image makes the right side
		// eligible for clicks, so it is wired here when a listener was stored earlier.
		if (rightImageRes != 0) {
			mRightImage.setVisibility(View.VISIBLE);
			mRightImage.setImageResource(rightImageRes);
			if (mClickListener != null) {
				mRightLayout.setClickable(true);
				mRightLayout.setOnClickListener(mClickListener);
			}
		}
	}
}
