package com.valnefen.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnefen.purchase.R;

/**
 * 评论列表. The discuss screen loads no discussions, so this adapter has no rows; a row would use
 * list_item_discuss.
 */
public class DiscussAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	public DiscussAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_discuss, parent, false);
		}
		return convertView;
	}

}
