/*
 * Builds one settings row by inflating a fixed layout into this relative layout: a left icon, a
 * title with an optional note, a right-hand text, image and arrow, and a tips badge. The attribute
 * constructors fill the row from XML through initAttrs, which must run after initViews because it
 * uses the views found there; the one-argument constructor skips it and keeps the layout's
 * defaults. Public setters change the right text, its color, the right image, the arrow and the
 * tips later. Hiding the arrow re-anchors the right text to the parent's right edge.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.utils.Tools;

/**
 * 点设置界面用组合view 该view是一个统一样式的设置界面条目
 * 
 */
public class SettingItemView extends RelativeLayout {

	private RebateImageView mLeftImage;
	private TextView mContentName;
	private TextView mContentTips;
	private TextView mRightText;
	private ImageView mRightArrow;
	private TextView mMessageTips;
	private RebateImageView mRightImage;

	private Context mContext;
	/**
	 * A margin in dp, converted to pixels with Tools.dip2px each time it is applied.
	 */
	private final int ITEM_LEFT_RIGHT_MARGIN = 12;
	private boolean mRightArrowFlag = false;

	public SettingItemView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
		initAttrs(attrs);
	}

	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
		initAttrs(attrs);
	}

	private void initViews() {
		LayoutInflater.from(mContext).inflate(R.layout.view_setting_item, this);
		// Fills the parent by default; a parent that adds this view with its own layout params
		// replaces these.
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundResource(R.drawable.selector_task_list_click);

		mLeftImage = (RebateImageView) findViewById(R.id.setting_view_left_image);
		mContentName = (TextView) findViewById(R.id.setting_view_name);
		mContentTips = (TextView) findViewById(R.id.setting_view_name_tips);
		mRightText = (TextView) findViewById(R.id.setting_view_right_text);
		mRightArrow = (ImageView) findViewById(R.id.setting_view_right_arrow);
		mMessageTips = (TextView) findViewById(R.id.setting_view_tips);
		mRightImage = (RebateImageView) findViewById(R.id.setting_view_right_image);
	}

	private void initAttrs(AttributeSet attrs) {
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.setting);
		// Attributes are read by position, so these indexes must follow the declared order of the
		// setting styleable. Index 0 and 1 are the left image, 2 to 4 the title, its size and the
		// note, 5 the right text, 6 the arrow flag, 7 the tips, 8 the right text color, and 9 and
		// 10 the right image.
		int leftimageId = typedArray.getResourceId(0, 0);
		int leftimageSize = (int) typedArray.getDimension(1, 0);
		int rightimageId = typedArray.getResourceId(9, 0);
		int rightimageSize = (int) typedArray.getDimension(10, 0);
		String contentName = typedArray.getString(2);
		float contentSize = typedArray.getDimension(3, 0);
		String contentTips = typedArray.getString(4);
		String rightText = typedArray.getString(5);
		mRightArrowFlag = typedArray.getBoolean(6, false);
		String messageTips = typedArray.getString(7);
		int rightTextColorId = 0;
		// getColorStateList returns null only when index 8 is unset, and then getColor falls back
		// to common_red.
		ColorStateList rightTextStateList = typedArray.getColorStateList(8);

		if (rightTextStateList == null) {
			rightTextColorId = typedArray.getColor(8, getResources()
					.getColor(R.color.common_red));
			mRightText.setTextColor(rightTextColorId);
		} else {
			mRightText.setTextColor(rightTextStateList);
		}
		typedArray.recycle();
		if (leftimageId > 0) {
			mLeftImage.setVisibility(View.VISIBLE);
			// A positive size makes the icon a square of that many pixels, centered vertically,
			// and replaces its layout rules from the inflated layout.
			if (leftimageSize > 0) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						leftimageSize, leftimageSize);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.leftMargin = Tools.dip2px(mContext, ITEM_LEFT_RIGHT_MARGIN);
				mLeftImage.setLayoutParams(lp);
			}
			mLeftImage.setImageResource(leftimageId);
		}

		if (rightimageId > 0) {
			mRightImage.setVisibility(View.VISIBLE);
			if (rightimageSize > 0) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						rightimageSize, rightimageSize);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				lp.addRule(RelativeLayout.LEFT_OF, R.id.setting_view_right_text);
				lp.rightMargin = Tools.dip2px(mContext, ITEM_LEFT_RIGHT_MARGIN);
				mRightImage.setLayoutParams(lp);
			}
			mRightImage.setImageResource(rightimageId);
		}

		if (contentName != null) {
			mContentName.setVisibility(View.VISIBLE);
			mContentName.setText(contentName);
		}
		// getDimension already returns pixels, so the size is applied in px to avoid scaling it
		// twice.
		if (contentSize > 0f) {
			mContentName.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
		}
		if (contentTips != null) {
			mContentTips.setVisibility(View.VISIBLE);
			mContentTips.setText(contentTips);
		}
		if (mRightArrowFlag) {
			mRightArrow.setVisibility(View.VISIBLE);
			mRightArrow.setImageResource(R.mipmap.img_right_arrow);
		} else {
			// Without the arrow, the arrow is shrunk to 0 by 0 rather than made gone, so it takes
			// no space.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					0, 0);
			mRightArrow.setLayoutParams(lp);
		}
		if (rightText != null) {
			mRightText.setVisibility(View.VISIBLE);
			mRightText.setText(rightText);
		}

		if (messageTips != null) {
			mMessageTips.setVisibility(View.VISIBLE);
			mMessageTips.setText(messageTips);
		}

		// With no arrow, the right text moves to the parent's right edge and takes the arrow's
		// place.
		if (!mRightArrowFlag) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.rightMargin = Tools.dip2px(mContext, ITEM_LEFT_RIGHT_MARGIN);
			mRightText.setLayoutParams(lp);
		}
	}
	
	/**
	 * Null or empty input is ignored, so this can't blank the right text.
	 */
	public void setRightText(String str) {
		if (str != null && str.length() > 0) {
			mRightText.setVisibility(View.VISIBLE);
			mRightText.setText(str);
		}
	}
	
	/**
	 * Takes a color resource id, not a color value; ids of 0 or below are ignored.
	 */
	public void setRightTextColor(int resId) {
		if (resId > 0) {
			mRightText.setTextColor(getResources().getColor(resId));
		}
	}

	/**
	 * Hands url, d and resId to the right image view's rounded loader; an empty or null url leaves
	 * the view unchanged.
	 */
	public void setmRightImage(String url, float d, int resId) {
		if (url != null && url.length() > 0) {
			mRightImage.setRoundImageUrl(url, d, resId);
		}
	}
	
    public void setRightArrowVisibillity(int visibillity) {
        mRightArrow.setVisibility(visibillity);
        // Hiding the arrow re-anchors the right text to the parent's right edge; showing the arrow
        // again does not restore the text's earlier position.
        if (visibillity != View.VISIBLE) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = Tools.dip2px(mContext, ITEM_LEFT_RIGHT_MARGIN);
            mRightText.setLayoutParams(lp);
        }
    }
    
    public void setTips(String tips) {
    	mMessageTips.setVisibility(View.VISIBLE);
    	mMessageTips.setText(tips);
    }
    
    /**
     * Uses GONE, so the badge frees its space until setTips shows it again.
     */
    public void clearTips() {
        mMessageTips.setVisibility(View.GONE);
    }
}
