/*
 * Binds search suggestion rows from a list of string maps. The value under from[0] goes into the
 * view with id to[0]. The value under from[1] goes into to[1], wrapped in the count text. Only the
 * first two entries of from and to are read, so each array must hold at least two.
 */
package com.valnefen.purchase.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class MySearchAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> data;
	private int layout;
	private String[] from;
	private int[] to;
	
	public MySearchAdapter(Context context, List<HashMap<String, String>> data,
			int layout, String[] from, int[] to) {
		this.context = context;
		this.data = data;
		this.layout = layout;
		this.from = from;
		this.to = to;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId return fixed placeholders, so a row's values can only be read from
		// the data list itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		MyHolder myHolder;
		if (convertView == null) {
			myHolder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(layout, null);
			myHolder.tv_content = (TextView) convertView.findViewById(to[0]);
			myHolder.tv_count = (TextView) convertView.findViewById(to[1]);
			convertView.setTag(myHolder);
		}else {
			myHolder = (MyHolder)convertView.getTag();
		}
		myHolder.tv_content.setText(data.get(position).get(from[0]));
		// A count of 120 reads 约120个宝贝. If the key is missing from the map, the text shows null in
		// its place.
		myHolder.tv_count.setText("约"+data.get(position).get(from[1])+"个宝贝");
		return convertView;
	}
	
	private class MyHolder {
		TextView tv_content;
		TextView tv_count;
	}
}
