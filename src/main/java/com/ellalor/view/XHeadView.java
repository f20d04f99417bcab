/*
 * A title bar that inflates its layout into itself and fills it as a full-size view with a red
 * background. The attribute constructors read the left and right image and text, the title, the
 * tip options and the bottom line flag. They then pass these through the same public setters that
 * callers use later. Each side hides its image when the resource id is zero and its text when it
 * is null or empty, and marks its area unclickable when both are missing. Tips start hidden and
 * appear through setLeftTip or setRightTip. Taps on the left area, title and right area reach the
 * listener as 0, 1 and 2.
 */
package com.ellalor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellalor.R;
import com.ellalor.define.XDefine;
import com.ellalor.model.XSize;
import com.ellalor.xinterface.XHeadViewClickListener;

public class XHeadView extends RelativeLayout implements View.OnClickListener {
	public final static int XHEAD_LEFT_CLICK = 0;

	public final static int XHEAD_CENTER_CLICK = 1;

	public final static int XHEAD_RIGHT_CLICK = 2;

	private Context mContext;

	private TextView mLeftText;

	private TextView mLeftTip;

	private TextView mCenterText;

	private TextView mRightText;

	private TextView mRightTip;

	private View mTitleLine;

	/**
	 * Read once from attributes; false leaves the tip as an empty marker without text.
	 */
	private boolean mLeftTipShowText = false;

	private boolean mRightTipShowText = false;

	private ImageView mLeftImage;

	private ImageView mRightImage;

	private RelativeLayout mLeftLayout;

	private View mHeadTop;

	private LinearLayout mRightLayout;

	/**
	 * Single listener; addXHeadViewClickListener replaces any earlier one.
	 */
	private XHeadViewClickListener mListener;

	/**
	 * This constructor reads no attributes. The tips keep their layout state, and the three areas
	 * report their clicks as with the other constructors.
	 */
	public XHeadView(Context context) {
		super(context);
		mContext = context;
		initViews();
		mLeftLayout.setOnClickListener(this);
		mRightLayout.setOnClickListener(this);
		mCenterText.setOnClickListener(this);
	}

	public XHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
		initAttributeSet(attrs);
	}

	public XHeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
		initAttributeSet(attrs);
	}

	private void initViews() {
		LayoutInflater.from(mContext).inflate(R.layout.com_ellalor_xheadview,
				this);

		// Both directions match the parent; LayoutParams here is RelativeLayout.LayoutParams.
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setBackgroundColor(getResources().getColor(R.color.common_red));
		mLeftLayout = (RelativeLayout) findViewById(R.id.xheadview_left_layout);
		mRightLayout = (LinearLayout) findViewById(R.id.xheadview_right_layout);

		mLeftText = (TextView) findViewById(R.id.xheadview_left_text);
		mLeftTip = (TextView) findViewById(R.id.xheadview_left_tip);

		mRightText = (TextView) findViewById(R.id.xheadview_right_text);
		mRightTip = (TextView) findViewById(R.id.xheadview_right_tip);

		mLeftImage = (ImageView) findViewById(R.id.xheadview_left_image);
		mRightImage = (ImageView) findViewById(R.id.xheadview_right_image);

		mCenterText = (TextView) findViewById(R.id.xheadview_title);

		mTitleLine = findViewById(R.id.xheadview_title_line);

		mHeadTop = findViewById(R.id.head_top);

	}

	private void initAttributeSet(AttributeSet attrs) {
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.ellalor);
		// Attributes absent from the XML fall back to the defaults below: no image, null text, no
		// tip text, and the bottom line shown.
		if (typedArray != null) {
			int leftResId = typedArray.getResourceId(
					R.styleable.ellalor_xhead_leftImage,
					XDefine.VIEW_RES_NO_FOUND);
			String leftText = typedArray
					.getString(R.styleable.ellalor_xhead_leftText);

			mLeftTipShowText = typedArray.getBoolean(
					R.styleable.ellalor_xhead_leftTipShowText, false);
			// getDimension returns pixels; without the attribute, the size comes from
			// XSize.dp2px(mContext, 2).
			float tipSize = typedArray.getDimension(
					R.styleable.ellalor_xhead_leftTipSize,
					XSize.dp2px(mContext, 2));

			String centerTitle = typedArray
					.getString(R.styleable.ellalor_xhead_title);

			int rightResId = typedArray.getResourceId(
					R.styleable.ellalor_xhead_rightImage,
					XDefine.VIEW_RES_NO_FOUND);
			String rightText = typedArray
					.getString(R.styleable.ellalor_xhead_rightText);

			mRightTipShowText = typedArray.getBoolean(
					R.styleable.ellalor_xhead_rightTipShowText, false);
			boolean showLine = typedArray.getBoolean(
					R.styleable.ellalor_xhead_showBottomLine, true);
			if (!showLine) {
				mTitleLine.setVisibility(View.GONE);
			}
			setXHeadViewLeftData(leftResId, leftText);
			setXHeadViewTitle(centerTitle);
			setXHeadViewRightData(rightResId, rightText);

			// Clears any text the layout gives the tips when text display is off.
			if (!mLeftTipShowText) {
				mLeftTip.setText("");
			}

			if (!mRightTipShowText) {
				mRightTip.setText("");
			}

			// 设置左边提示（红点）大小
			ViewGroup.LayoutParams params = mLeftTip.getLayoutParams();
			params.width = (int) tipSize;
			params.height = (int) tipSize;
			mLeftTip.setLayoutParams(params);
			mLeftTip.setVisibility(View.GONE);

			mRightTip.setVisibility(View.GONE);

			mLeftLayout.setOnClickListener(this);
			mRightLayout.setOnClickListener(this);
			mCenterText.setOnClickListener(this);
			// Recycled last, after every value has been read from the array.
			typedArray.recycle();
		}
	}

	/**
	 * A side counts as set if it has a nonzero resource id or nonempty text; for example, resId 0
	 * with the text Back shows only the text.
	 */
	public void setXHeadViewLeftData(int resId, String text) {
		boolean bSet = false;
		if (resId == XDefine.VIEW_RES_NO_FOUND) {
			mLeftImage.setVisibility(View.GONE);
		} else {
			bSet = true;
			mLeftImage.setVisibility(View.VISIBLE);
			mLeftImage.setImageResource(resId);
		}

		if (text == null || text.length() == 0) {
			mLeftText.setVisibility(View.GONE);
		} else {
			bSet = true;
			mLeftText.setText(text);
			mLeftText.setVisibility(View.VISIBLE);
		}

		// Only turns clickability off; a later call with data does not turn it back on.
		if (!bSet) {
			mLeftLayout.setClickable(false);
		}
	}

	public void setXHeadViewTitle(String text) {
		// Null keeps the current title, while an empty string clears it.
		if (text != null)
			mCenterText.setText(text);
	}

	public void setXHeadViewRightData(int resId, String text) {
		boolean bSet = false;
		if (resId == XDefine.VIEW_RES_NO_FOUND) {
			mRightImage.setVisibility(View.GONE);
		} else {
			bSet = true;
			mRightImage.setVisibility(View.VISIBLE);
			mRightImage.setImageResource(resId);
		}

		// The image's left margin is zero without text and XSize.dp2px(mContext, 3) with it.
		if (text == null || text.length() == 0) {
			mRightText.setVisibility(View.GONE);

			LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) mRightImage
					.getLayoutParams();
			imgParams.leftMargin = 0;
			mRightImage.setLayoutParams(imgParams);
		} else {
			bSet = true;
			mRightText.setText(text);
			mRightText.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) mRightImage
					.getLayoutParams();
			imgParams.leftMargin = (int) XSize.dp2px(mContext, 3);
			mRightImage.setLayoutParams(imgParams);
		}

		if (!bSet) {
			mRightLayout.setClickable(false);
		}
	}

	public void setLeftTip(String tip) {
		// Null or empty hides the tip; any other string shows it, as a bare marker when text
		// display is off.
		if (tip == null || tip.length() == 0) {
			mLeftTip.setVisibility(View.GONE);
		} else {
			mLeftTip.setVisibility(View.VISIBLE);

			if (!mLeftTipShowText) {
				mLeftTip.setText("");
			} else {
				mLeftTip.setText(tip);
			}

		}
	}

	public void setRightTip(String tip) {
		// Unlike setLeftTip, only null hides this tip; an empty string still shows it.
		if (tip == null) {
			mRightTip.setVisibility(View.GONE);
		} else {
			mRightTip.setVisibility(View.VISIBLE);
			if (!mRightTipShowText) {
				mRightTip.setText("");

				// This LayoutParams is RelativeLayout.LayoutParams; the right text's left margin
				// is zero without tip text and XSize.dp2px(mContext, 2) with it.
				LayoutParams params = (LayoutParams) mRightText
						.getLayoutParams();
				params.leftMargin = 0;
				mRightText.setLayoutParams(params);
			} else {
				mRightTip.setText(tip);

				LayoutParams params = (LayoutParams) mRightText
						.getLayoutParams();
				params.leftMargin = (int) XSize.dp2px(mContext, 2);
				mRightText.setLayoutParams(params);

			}
		}
	}

	public void setXheadContainerNotifyBar(Context context) {

	}

	public void addXHeadViewClickListener(XHeadViewClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Clicks arrive only from the three views registered in the constructors; with no listener
		// they are dropped.
		if (mListener != null) {
			final int viewId = v.getId();
			if (viewId == R.id.xheadview_left_layout) {
				mListener.onXHeadViewClick(XHEAD_LEFT_CLICK);
			} else if (viewId == R.id.xheadview_right_layout) {
				mListener.onXHeadViewClick(XHEAD_RIGHT_CLICK);
			} else if (viewId == R.id.xheadview_title) {
				mListener.onXHeadViewClick(XHEAD_CENTER_CLICK);
			}
		}
	}
}
