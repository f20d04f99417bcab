/*
 * Compound button made of an icon and a label side by side, inflated from view_icon_button. When
 * created from XML, it reads the iconbtn styleable by index: 0 image, 1 text, 2 icon size, 3 text
 * size, 4 text color. Omitting the image hides the icon and removes the label's left margin.
 * setText and setImage change the label and icon later.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.utils.Tools;

public class IconButton extends LinearLayout {
	
	private ImageView mIcon;
	
	private TextView mText;
	
	private Context mContext;

	public IconButton(Context context) {
		super(context);
		mContext = context;
		initViews();
	}
	
	public IconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
		initAttributeSet(attrs);
	}
	
	public IconButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
		initAttributeSet(attrs);
	}
	
	private void initViews() {
		setGravity(Gravity.CENTER);
		setOrientation(HORIZONTAL);
		View v = LayoutInflater.from(mContext).inflate(R.layout.view_icon_button, this);
		mIcon = (ImageView) v.findViewById(R.id.icon_button_image);
		mText = (TextView) v.findViewById(R.id.icon_button_text);
	}
	
	private void initAttributeSet(AttributeSet attrs) {
		// Indexes 0 to 4 below follow the order of the attributes in the iconbtn styleable, so
		// reordering that declaration changes what each read returns.
		TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.iconbtn);
		if (array != null) {
			int imgId = array.getResourceId(0, 0);
			// Icon size defaults to 17dp and is applied as both width and height.
			int iconSize = (int) array.getDimension(2, Tools.dip2px(mContext, 17));
			int textColor = array.getColor(4, 0);
			ViewGroup.LayoutParams params = mIcon.getLayoutParams();
			params.height = iconSize;
			params.width = iconSize;
			mIcon.setLayoutParams(params);
			// With no image the icon is hidden and the label's left margin is zeroed, so the text
			// stays centred.
			if (imgId == 0) {
				LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) mText.getLayoutParams();
				params1.leftMargin = 0;
				mText.setLayoutParams(params1);
				mIcon.setVisibility(View.GONE);
			} else {
				mIcon.setVisibility(View.VISIBLE);
				mIcon.setImageResource(imgId);
			}
			
			float textSize = array.getDimension(3, 0);
			// getDimension returns pixels, but setTextSize(float) takes sp, so the value is
			// converted back. For example, 42px at a scaled density of 3 becomes 14sp.
			if (textSize != 0) {
				textSize = Tools.px2sp(mContext, textSize);
				mText.setTextSize(textSize);
			}
			
			// A color of 0, which is fully transparent, counts as unset and keeps the layout's
			// color.
			if (textColor != 0) {
				mText.setTextColor(textColor);
			}
			
			mText.setText(array.getString(1));
			// The TypedArray is recycled only after its last read.
			array.recycle();
		}
	}
	
	public void setText(String text) {
		mText.setText(text);
	}
	
	/**
	 * A textColor of 0 leaves the label color unchanged; only the icon is replaced.
	 */
	public void setImage(int resId, int textColor) {
		mIcon.setImageResource(resId);
		if (textColor != 0) {
			mText.setTextColor(textColor);
		}
	}
	
}
