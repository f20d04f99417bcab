/*
 * Compound view that shows a title, a subtitle and an image from an inflated layout. The XML
 * constructors read these three values from the shopping styleable, so each layout instance can
 * set its own. The code-only constructor inflates the layout and leaves the children at their
 * defaults.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

public class ShoppingTypeView extends LinearLayout
{

	private Context mContext;

	private TextView mShoppingTypeTitle;
	private TextView mShoppingTypeSubTitle;
	private ImageView mShoppingTypeImage;

	public ShoppingTypeView(Context context)
	{
		super(context);
		mContext = context;
		initViews();
	}

	public ShoppingTypeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initViews();
		initAttrs(attrs);
	}

	public ShoppingTypeView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		mContext = context;
		initViews();
		initAttrs(attrs);
	}

	private void initViews()
	{
		LayoutInflater.from(mContext).inflate(R.layout.view_shopping_type, this);
		// These params span the parent both ways; a parent that lays this view out may replace
		// them.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		setOrientation(VERTICAL);
		mShoppingTypeTitle = (TextView) findViewById(R.id.shopping_view_title);
		mShoppingTypeSubTitle = (TextView) findViewById(R.id.shopping_view_subtitle);
		mShoppingTypeImage = (ImageView) findViewById(R.id.shopping_view_image);
	}

	private void initAttrs(AttributeSet attrs)
	{
		// No default style is passed, so defStyleAttr from the three-argument constructor does not
		// affect these values.
		TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.shopping);
		// styleable indices: 0 title, 1 subtitle, 2 image
		String title = array.getString(0);
		String subtitle = array.getString(1);
		// A missing image attribute gives 0, and setImageResource(0) leaves the image empty.
		int id = array.getResourceId(2, 0);
		// The TypedArray is recycled once all three values have been copied out, and must not be
		// read after this.
		array.recycle();
		mShoppingTypeTitle.setText(title);
		mShoppingTypeSubTitle.setText(subtitle);
		mShoppingTypeImage.setImageResource(id);
	}
}
