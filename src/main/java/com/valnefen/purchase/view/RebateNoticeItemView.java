/*
 * One notice line with a main text and an optional sub text. initViews inflates the layout into
 * this view and looks up both text views. The attribute constructor then reads both strings from
 * the rebateDialog styleable, while the plain constructor keeps the layout's own texts.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

public class RebateNoticeItemView extends RelativeLayout {

	private Context mContext;

	private LayoutInflater mInflater;
	
	private TextView mContentText;
	
	private TextView mSubContentText;
	
	public RebateNoticeItemView(Context context) {
		super(context);
		mContext = context;
		// mContext must be set before initViews, which inflates with it.
		initViews();
	}

	public RebateNoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		initViews();
		
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
				R.styleable.rebateDialog);
		// Index 0 of rebateDialog is the main text and index 1 the sub text; a missing value
		// becomes "".
		String contentStr = typedArray.getString(0);
		if (contentStr == null) {
			contentStr = "";
		}
		String subContentStr = typedArray.getString(1);
		if (subContentStr == null) {
			subContentStr = "";
		}
		typedArray.recycle();
		
		mContentText.setText(contentStr);
		// An empty sub text is hidden with GONE so it takes no space, while the main text is set
		// even when empty.
		if (subContentStr.length() <= 0) {
			mSubContentText.setVisibility(View.GONE);
		} else {
			mSubContentText.setVisibility(View.VISIBLE);
			mSubContentText.setText(subContentStr);
		}
	}
	
	private void initViews() {
		mInflater = LayoutInflater.from(mContext);
		mInflater.inflate(R.layout.view_rebate_notice_item, this);
		
		mContentText = (TextView) findViewById(R.id.rebate_notice_item_content);
		mSubContentText = (TextView) findViewById(R.id.rebate_notice_item_subcontent);
		
	}

}
