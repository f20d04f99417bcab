/*
 * Shows each TranspondList entry as one row of the intransit layout. The row's two text views are
 * cached in a ListItem, which is stored as the view's tag and reused when the row is recycled.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.TranspondList;

import java.util.List;

public class TransmitAdapter extends BaseAdapter{

	private Activity activity;
	private List<TranspondList> ZFData;
	/**
	 * This single field is overwritten on every getView call, so it only refers to the holder of
	 * the row being bound at that moment.
	 */
	private ListItem listItem ;
	public TransmitAdapter(Activity activity, List<TranspondList> transpondList   ){
		this.activity = activity;
		ZFData=transpondList;
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty, so no rows appear and getView is not called.
		return ZFData==null ? 0 :ZFData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return ZFData==null?null:ZFData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.adapter_intransit,
					null);
			listItem = new ListItem(convertView);
			
			convertView.setTag(listItem);
		} else {
			listItem = (ListItem) convertView.getTag();
		}
		listItem.updateUI(position);

		return convertView;
	}

	public class ListItem {

		TextView tv1,tv2;

		public ListItem(View v) {
			tv1 = (TextView) v.findViewById(R.id.zhuanfa_te1);
			tv2 = (TextView) v.findViewById(R.id.zhuanfa_te2);
		}

		public void updateUI(int position) {

			// Both text views receive the same getName value.
			tv1.setText(ZFData.get(position).getName());
			tv2.setText(ZFData.get(position).getName());

		}

	}
}
