/*
 * Binds a list of system messages to list rows. Each row shows an icon loaded from the message's
 * picture URL, the title, a time string built from the server time given at construction and the
 * message's dateline, and either a one-line abstract with an arrow or the full multi-line content.
 * The adapter holds the caller's list by reference, and setMessageData only swaps that reference
 * without notifying the list view.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.model.SystemMessageDetails;
import com.valnefen.purchase.util.Tools;
import com.valnefen.purchase.view.RebateImageView;

import java.util.List;

public class SystemMessageListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SystemMessageDetails> mMessages;
	/**
	 * Fixed at construction, so every row's time is computed against this same value rather than
	 * the current clock.
	 */
	private long mServerTime;
	@SuppressWarnings("unused")
	private Context mContext;

	public SystemMessageListAdapter(Context context, long serverTime, List<SystemMessageDetails> data) {
		mContext = context;
		mServerTime = serverTime;
		mMessages = data;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Holder pattern: findViewById runs only when a row is first inflated; recycled rows get
		// their holder back from the view tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_message_list_item, null);
			holder = new ViewHolder();
			holder.messageIcon = (RebateImageView) convertView.findViewById(R.id.message_icon);
			holder.messageTitle = (TextView) convertView.findViewById(R.id.message_title);
			holder.messageTime = (TextView) convertView.findViewById(R.id.message_time);
			holder.messageDetails = (TextView) convertView.findViewById(R.id.message_details);
			holder.messageArrow = (ImageView) convertView.findViewById(R.id.message_details_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.messageIcon.setImageUrl(mMessages.get(position).getPic_url());
		holder.messageTitle.setText(mMessages.get(position).getTitle());
		// The dateline is stored as a string and parsed here, so a non-numeric value throws
		// NumberFormatException while binding the row.
		holder.messageTime.setText(Tools.checkTime(mServerTime, Long.parseLong(mMessages.get(position).getDateline())));
		// Both branches set the line mode, the text and the arrow, so a recycled row keeps nothing
		// from its previous message. INVISIBLE, unlike GONE, keeps the arrow's space in the
		// layout.
		if (!mMessages.get(position).isShown()) {// show abstract
			holder.messageDetails.setSingleLine(true);
			holder.messageDetails.setText(mMessages.get(position).getAbstracts());
			holder.messageArrow.setVisibility(View.VISIBLE);
		} else {// show details
			holder.messageDetails.setSingleLine(false);
			holder.messageDetails.setText(mMessages.get(position).getContent());
			holder.messageArrow.setVisibility(View.INVISIBLE);
		}
		
		convertView.setTag(holder);

		return convertView;
	}

	class ViewHolder {
		RebateImageView messageIcon;
		TextView messageTitle;
		TextView messageTime;
		TextView messageDetails;
		ImageView messageArrow;
	}
	
	/**
	 * Nothing is redrawn until the caller also calls notifyDataSetChanged.
	 */
	public void setMessageData(List<SystemMessageDetails> data) {
		mMessages = data;
	}

}
