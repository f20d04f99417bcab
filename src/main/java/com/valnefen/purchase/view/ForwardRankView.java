/*
 * Vertical list of up to ten rank rows on a white background. createRank inflates one row per
 * entry and hands each row's avatar, name, time and score views to the registered
 * IForwardRankCreateListener to fill in. A count of zero shows a divider and an empty-state view
 * instead.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.interfaces.IForwardRankCreateListener;
import com.valnefen.purchase.utils.Tools;

public class ForwardRankView extends LinearLayout {

	private Context mContext;
	
	private IForwardRankCreateListener mListener;
	
	public ForwardRankView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}
	
	public ForwardRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}
	
	public ForwardRankView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}
	
	private void initViews() {
		setOrientation(VERTICAL);
		setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
	}
	
	/**
	 * Only one listener is kept. It must be set before createRank is called with a positive count,
	 * because the row loop calls it without a null check.
	 */
	public void addRankCreateListener(IForwardRankCreateListener l) {
		mListener = l;
	}
	
	public void createRank(int count) {
		removeAllViews();
		// Caps the row count; for example, 25 entries still give 10 rows. A negative count skips
		// both branches and leaves the view empty.
		if (count >= 10) {
			count = 10;
		}
		
		if (count == 0) {
			// One-pixel full-width divider placed above the 180dp empty-state view.
			View v = new View(mContext);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 1);
			v.setLayoutParams(param);
			v.setBackgroundResource(R.color.common_line);
			
			EmptyView view = new EmptyView(mContext);
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Tools.dip2px(mContext, 180));
			view.setLayoutParams(param1);
			view.setEmptyButtonVisibility(View.GONE);
			view.setTips(getResources().getString(R.string.empty_view_tips_my_task));
			view.setEmptyImage(R.mipmap.task_rank_empty_image, Tools.dip2px(mContext, 64));
			
			addView(v);
			addView(view);
			return;
		}
		
		for (int i = 0; i < count; i++) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.view_forward_rank, null);
			RebateImageView avatar = (RebateImageView) v.findViewById(R.id.view_forward_rank_avatar);
			TextView name = (TextView) v.findViewById(R.id.view_forward_rank_name);
			TextView time = (TextView) v.findViewById(R.id.view_forward_rank_time);
			TextView score = (TextView) v.findViewById(R.id.view_forward_rank_mark);
			
			// The index passed is 0-based and matches the row's position from the top.
			mListener.onRankCreate(i, avatar, name, time, score);
			addView(v);
		}
	}
}
