/*
 * Binds a list of Apprentice records to list rows, one row per record, showing avatar, name, a
 * formatted active-days count and the jifen value. getView recycles rows through a ViewHolder kept
 * as the row's tag, and each bind writes the row position into the avatar's tag. onClick reads
 * that tag back to pick the record, then opens UserHomeActivity with its uid under the "userId"
 * extra, so a recycled avatar opens the user of the row it currently shows.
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
import com.valnefen.purchase.bean.Apprentice;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.view.RebateImageView;

import java.util.List;

public class MyApprenticeAdapter extends BaseAdapter
		implements View.OnClickListener, IConstants {
	private Context mContext;
	/**
	 * Backing list, replaced whole by setData; every method indexes into it directly, so a null
	 * list throws as soon as getCount runs.
	 */
	private List<Apprentice> mData;

	public MyApprenticeAdapter(Context context, List<Apprentice> data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are looked up once into a ViewHolder; otherwise the holder comes back from the
		// tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_view_apprentice, null);
			holder = new ViewHolder();
			holder.apprenticeIcon = (RebateImageView) convertView
					.findViewById(R.id.apprentice_list_avatar);
			holder.apprenticeName = (TextView) convertView
					.findViewById(R.id.apprentice_list_name);
			holder.apprenticeDays = (TextView) convertView
					.findViewById(R.id.apprentice_list_active_time);
			holder.apprenticeIncome = (TextView) convertView
					.findViewById(R.id.apprentice_list_get_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.apprenticeIcon.setImageUrl(mData.get(position).getAvatar());
		holder.apprenticeName.setText(mData.get(position).getUsername());
		// The resource string is a format pattern whose placeholder is filled by getDay().
		holder.apprenticeDays.setText(String.format(mContext.getResources().
				getString(R.string.apprentice_list_active_time), mData.get(position).getDay()));
		holder.apprenticeIncome.setText(mData.get(position).getJifen());
		// The position is rewritten on every bind, so onClick resolves the current record and not
		// the one the recycled view first showed.
		holder.apprenticeIcon.setTag(position);
		holder.apprenticeIcon.setOnClickListener(this);
		return convertView;
	}

	/**
	 * Only swaps the list and does not notify, so the list redraws only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setData(List<Apprentice> data) {
		mData = data;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.apprentice_list_avatar:
			Intent i = new Intent(mContext,UserHomeActivity.class);
			i.putExtra("userId",mData.get(position).getUid());
			mContext.startActivity(i);
			break;
		}
	}

	class ViewHolder {
		RebateImageView apprenticeIcon;
		TextView apprenticeName;
		TextView apprenticeDays;
		TextView apprenticeIncome;
	}

}
