/*
 * Lists message categories. Each row shows the category name, an icon loaded from a URL, and an
 * unread-count badge. Rows are recycled through a holder kept in the view's tag.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.model.MessageType;
import com.valnefen.purchase.view.RebateImageView;

import java.util.List;

public class MessageTypeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<MessageType> mTypeData;
	
	public MessageTypeAdapter(Context context,List<MessageType> data) {
		mContext = context;
		mTypeData = data;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mTypeData.size();
	}

	@Override
	public Object getItem(int position) {
		return mTypeData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row gets its holder here. The tag is attached below, after binding, and this
		// happens on every call.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_message_type_list_item, null);
			holder = new ViewHolder();
			holder.typeIcon = (RebateImageView) convertView.findViewById(R.id.message_type_list_item_icon);
			holder.typeText = (TextView) convertView.findViewById(R.id.message_type_list_item_type_name);
			holder.messageCount = (TextView) convertView.findViewById(R.id.message_type_list_item_message_count);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.typeText.setText(mTypeData.get(position).getCateName());
		holder.typeIcon.setImageUrl(mTypeData.get(position).getPic_url());
		// The badge is made visible first, because a recycled row may have been hidden by an
		// earlier zero count.
		holder.messageCount.setVisibility(View.VISIBLE);
		// A count above 9 shows "9+", a count from 1 to 9 shows the number, and zero or a negative
		// count hides the badge. INVISIBLE keeps the badge's space in the layout.
		if (mTypeData.get(position).getNum() > 9) {
			holder.messageCount.setText("9+");
		}else if (mTypeData.get(position).getNum() > 0) {
			holder.messageCount.setText(mTypeData.get(position).getNum()+"");
		}else {
			holder.messageCount.setVisibility(View.INVISIBLE);
		}
		convertView.setTag(holder);
		return convertView;
	}
	
	class ViewHolder {
		RebateImageView typeIcon;
		TextView typeText;
		TextView messageCount;
	}

}
