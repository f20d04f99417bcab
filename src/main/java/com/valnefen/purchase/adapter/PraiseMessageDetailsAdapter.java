/*
 * Lists CommentMessageDetails entries as praise messages, each with an avatar, a user name, a time
 * and a content line built from a format string and the message text. getView reuses rows through
 * a ViewHolder tag. Click listeners are attached once, when a row is inflated, while the position
 * tags on the avatar and content views are rewritten on every bind. onClick reads the position
 * back and opens EvaluateInfoActivity with the entry's mainid for a content tap, or
 * UserHomeActivity with its aid for an avatar tap.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.bean.CommentMessageDetails;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.view.RebateImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PraiseMessageDetailsAdapter extends BaseAdapter implements IConstants,View.OnClickListener{
	private LayoutInflater mInflater;
	private SimpleDateFormat mFormatter;
	private List<CommentMessageDetails> mMessageDetailsList;
	private Context mContext;

	public PraiseMessageDetailsAdapter(Context context, List<CommentMessageDetails> messageDetailsList) {
		mContext = context;
		mMessageDetailsList = messageDetailsList;
		mInflater = LayoutInflater.from(context);
		// One formatter is reused for every row; it formats in the device's default locale and
		// time zone.
		mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.view_praise_message_item, null);
			holder = new ViewHolder();
			holder.praiseMessageIcon = (RebateImageView) convertView.findViewById(R.id.praise_message_icon);
			holder.praiseMessageName = (TextView) convertView.findViewById(R.id.praise_message_user_name);
			holder.praiseMessageTime = (TextView) convertView.findViewById(R.id.praise_message_time);
			holder.praiseMessageContent = (TextView) convertView.findViewById(R.id.praise_message_reference);
			// Listeners are attached only at inflate; the adapter itself tells the two views apart
			// by id in onClick.
			holder.praiseMessageIcon.setOnClickListener(this);
			holder.praiseMessageContent.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		} 
		// Tags are refreshed on each bind because a recycled view keeps its listener but now shows
		// another row.
		holder.praiseMessageIcon.setTag(position);
		holder.praiseMessageContent.setTag(position);
		holder.praiseMessageIcon.setRoundImageUrl(mMessageDetailsList.get(position).getAvatar(), 2.1308375E09F);
		holder.praiseMessageName.setText(mMessageDetailsList.get(position).getUsername());
		// addtime holds whole seconds and is multiplied by 1000 to get the milliseconds the
		// formatter expects; for example "60" becomes 60000. A non-numeric value throws
		// NumberFormatException.
		holder.praiseMessageTime.setText(
				mFormatter.format(Long.parseLong(mMessageDetailsList.get(position).getAddtime()) * 1000));
		holder.praiseMessageContent.setText(
				String.format(mContext.getResources().getString(R.string.praise_message_details_praise_me),
						mMessageDetailsList.get(position).getMsg()));
		return convertView;
	}

	class ViewHolder {
		public TextView praiseMessageContent;
		TextView praiseMessageName;
		RebateImageView praiseMessageIcon;
		TextView praiseMessageTime;
	}
	
	/**
	 * Swaps the list without notifying; callers call notifyDataSetChanged to redraw.
	 */
	public void setData(List<CommentMessageDetails> data){
		mMessageDetailsList = data;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// The tag set during the last bind selects the entry, so both click targets act on the row
		// currently shown.
		CommentMessageDetails messageDetails = mMessageDetailsList.get(position);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.praise_message_reference:
			intent = new Intent(mContext,EvaluateInfoActivity.class);
			intent.putExtra("imageid", messageDetails.getMainid());
			mContext.startActivity(intent);
			break;
		case R.id.praise_message_icon:
			intent = new  Intent(mContext,UserHomeActivity.class);
			intent.putExtra("userId", messageDetails.getAid());
			mContext.startActivity(intent);
		}
	}
}
