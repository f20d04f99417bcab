/*
 * A single menu row: a RelativeLayout that inflates an icon, a label and an underline from a
 * layout, fixes its own height at 50 dp, and fills the icon and label from its entity. While
 * setting the label it measures the text width and adds 66 dp, so the popup can size its window to
 * the widest row.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.CommonPopupWindowEntity;
import com.valnefen.purchase.util.DensityUtil;

public class CommonPopupWindowItem extends RelativeLayout {

	private CommonPopupWindowEntity mData;
	private ImageView mItemImage;
	private int mTextColor;
	private float mTextSize;
	private ColorStateList mTextColorSelector;
	private View mUnderLine;
	private Context mContext;

	private LayoutInflater mInflater;
	private TextView mItemText;

	/**
	 * Row height in dp, converted to pixels in initContentState.
	 */
	private final int DEFAULT_ITEM_HEIGHT = 50;
	private int mTotalWidth = 0;
	/**
	 * Fixed dp amount added to the measured text width in initContent.
	 */
	private final int TOTAL_PADDING_MARGIN = 66;

	public CommonPopupWindowItem(Context context, CommonPopupWindowEntity data) {
		super(context);
		mData = data;
		mContext = context;
		init();
	}

	private void init() {
		mInflater = LayoutInflater.from(mContext);
		// Inflating with this row as the root attaches the layout's views to it, so findViewById
		// below can find them.
		mInflater.inflate(R.layout.view_common_popup_item, this);
		mItemImage = (ImageView) findViewById(R.id.popup_item_image);
		mItemText = (TextView) findViewById(R.id.popup_item_text);
		mUnderLine = findViewById(R.id.popup_item_underline);
		initContentState();
		initContent();
	}

	private void initContentState() {
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				DensityUtil.dip2px(mContext, DEFAULT_ITEM_HEIGHT));
		setLayoutParams(rootParams);
		if (mTextColor > 0) {
			mItemText.setTextColor(mContext.getResources().getColor(mTextColor));
		}
		if (mTextColorSelector != null) {
			mItemText.setTextColor(mTextColorSelector);
		}
		if (mTextSize > 0.0f) {
			mItemText.setTextSize(mTextSize);
		}
	}

	private void initContent() {
		if (mData != null) {
			if (mItemText != null) {
				mItemText.setText(mData.getItemText());
				// Measured with the label's own paint, so the result follows the text size the
				// TextView has at this point.
				mTotalWidth = (int) mItemText.getPaint().measureText(
						mData.getItemText())
						+ DensityUtil.dip2px(mContext, TOTAL_PADDING_MARGIN);
			}
			if (mItemImage != null) {
				mItemImage.setImageResource(mData.getItemDrawableId());
			}
		}
	}

	/**
	 * hide the last linear
	 */
	public void hideUnderLine() {
		// INVISIBLE keeps the line's space, so the last row stays as tall as the others.
		if (mUnderLine != null) {
			mUnderLine.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Refreshes the text, icon and width; a null entity leaves the previous content.
	 */
	public void setData(CommonPopupWindowEntity data) {
		mData = data;
		initContent();
	}

	/**
	 * Returns 0 when the layout has no label view.
	 */
	public int getTotalWidth() {
		return mItemText == null ? 0 : mTotalWidth;

	}

}
