/*
 * Feeds a list of follow notifications, where each row shows the follower's round avatar, their
 * name, a formatted time and a fixed "followed me" string. getView inflates a row only once and
 * keeps its views in a ViewHolder stored as the row's tag. On every bind it stamps the avatar with
 * the row position, so the single shared onClick can find the item again when the avatar is
 * tapped. Tapping the avatar opens that user's home screen. setData swaps the list by reference
 * and does not call notifyDataSetChanged.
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
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.bean.AttentionMessageDetails;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.view.RebateImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class AttentionMessageDetailsAdapter extends BaseAdapter implements IConstants, View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AttentionMessageDetails> mMessageDetailsList;
	/**
	 * One formatter is shared by all rows and built once in the constructor, so getView never
	 * creates one.
	 */
	private SimpleDateFormat mFormatter;

	public AttentionMessageDetailsAdapter(Context context, List<AttentionMessageDetails> data) {
		mContext = context;
		mMessageDetailsList = data;
		mInflater = LayoutInflater.from(mContext);
		mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	@Override
	public int getCount() {
		// The list must be non-null, and each notification in it becomes one row.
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
	public View getView(int position, View converView, ViewGroup parent) {

		ViewHolder holder = null;

		// Only a freshly inflated row gets its click listener. The adapter itself is the listener
		// and reads the position from the tag when clicked, so recycled rows need no new listener.
		if (converView == null) {
			converView = mInflater.inflate(R.layout.view_praise_message_item, null);

			holder = new ViewHolder();
			holder.praiseMessageIcon = (RebateImageView) converView.findViewById(R.id.praise_message_icon);
			holder.praiseMessageName = (TextView) converView.findViewById(R.id.praise_message_user_name);
			holder.praiseMessageTime = (TextView) converView.findViewById(R.id.praise_message_time);
			holder.praiseMessageContent = (TextView) converView.findViewById(R.id.praise_message_reference);
			holder.praiseMessageIcon.setOnClickListener(this);

			converView.setTag(holder);

		} else {
			holder = (ViewHolder) converView.getTag();
		}

		// The tag is set again on every bind so a recycled avatar points at its current row, not
		// the row it was first inflated for.
		holder.praiseMessageIcon.setTag(position);
		holder.praiseMessageIcon.setRoundImageUrl(mMessageDetailsList.get(position).getAvatar(),
				2.1308375E09F);
		holder.praiseMessageName.setText(mMessageDetailsList.get(position).getUsername());
		// addtime is Unix seconds held as a string, and multiplying by 1000 gives milliseconds for
		// the formatter; for example "1400000000" becomes 1400000000000. Non-numeric text throws
		// NumberFormatException.
		holder.praiseMessageTime.setText(mFormatter.format(Long.parseLong(mMessageDetailsList.get(position).getAddtime()) * 1000));
		holder.praiseMessageContent.setText(mContext.getResources().getString(R.string.attention_message_details_attention_me));

		return converView;
	}

	public void setData(List<AttentionMessageDetails> data) {
		this.mMessageDetailsList = data;
	}

	/**
	 * 关注信息子列表的子View
	 */
	class ViewHolder {
		RebateImageView praiseMessageIcon;
		TextView praiseMessageName;
		TextView praiseMessageTime;
		TextView praiseMessageContent;
	}

	@Override
	public void onClick(View v) {

		// The position tag from getView finds the item. Only the avatar id is handled, and any
		// other id falls through to default and does nothing.
		int position = (Integer) v.getTag();
		AttentionMessageDetails details = mMessageDetailsList.get(position);
		switch (v.getId()) {
			case R.id.praise_message_icon :
				Intent userHomeIntent = new Intent(mContext, UserHomeActivity.class);
				userHomeIntent.putExtra("userId", details.getAid());
				mContext.startActivity(userHomeIntent);
				break;

			default :
				break;
		}
	}
}
