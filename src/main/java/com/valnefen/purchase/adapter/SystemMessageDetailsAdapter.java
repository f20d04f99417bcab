/*
 * Binds a list of system message entries to list rows. Each row shows an optional icon, a title,
 * and a content block that is visible or gone according to the entry's shown flag, with an arrow
 * that matches. Rows are recycled through a ViewHolder kept in the view tag. setData swaps the
 * backing list without notifying, so the list only redraws after notifyDataSetChanged is called.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.SystemMessageDetails;
import com.valnefen.purchase.view.RebateImageView;

import java.util.List;

public class SystemMessageDetailsAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<SystemMessageDetails> mMessageDetailsList;
	
	public SystemMessageDetailsAdapter(Context context, List<SystemMessageDetails> data) {
		this.mContext = context;
		this.mMessageDetailsList = data;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mMessageDetailsList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mMessageDetailsList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not stay with an entry when the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_system_message_item, null);
			holder = new ViewHolder();
			holder.mSystemMessageIcon = (RebateImageView) convertView.findViewById(R.id.system_message_icon);
			holder.mSystemMessageArrow = (ImageView) convertView.findViewById(R.id.system_message_details_arrow);
			holder.mSystemMessageTitle = (TextView) convertView.findViewById(R.id.system_message_details_title);
			holder.mSystemMessageContent = (TextView) convertView.findViewById(R.id.system_message_details_content);
			holder.mSystemMessageContentLayout = (LinearLayout) convertView.findViewById(R.id.system_message_details_content_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only a positive resource id is applied. With zero or less, a recycled row keeps whatever
		// icon it showed last.
		if (mMessageDetailsList.get(position).getHelpCenterIconId() > 0) {
			holder.mSystemMessageIcon.setImageResource(mMessageDetailsList.get(position).getHelpCenterIconId());
		}
		holder.mSystemMessageTitle.setText(mMessageDetailsList.get(position).getTitle());
		holder.mSystemMessageContent.setText(mMessageDetailsList.get(position).getContent());
		// Expansion state lives in the data entry, so flipping isShown and notifying redraws the
		// row: content visible with a down arrow, or gone with a right arrow.
		if (mMessageDetailsList.get(position).isShown()) {
			holder.mSystemMessageContentLayout.setVisibility(View.VISIBLE);
			holder.mSystemMessageArrow.setImageResource(R.mipmap.system_message_arrow_down);
		} else {
			holder.mSystemMessageContentLayout.setVisibility(View.GONE);
			holder.mSystemMessageArrow.setImageResource(R.mipmap.system_message_arrow_right);
		}
		return convertView;
	}
	
	/**
	 * Replaces the list reference only; a null list makes getCount throw.
	 */
	public void setData(List<SystemMessageDetails> data) {
		this.mMessageDetailsList = data;
	}
	
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		ImageView mSystemMessageArrow;
		TextView mSystemMessageTitle;
		TextView mSystemMessageContent;
		RebateImageView mSystemMessageIcon;
		LinearLayout mSystemMessageContentLayout;
	}
}
