/*
 * Lists account history entries, each showing a type icon, a description, a month-day time and a
 * score marked as a gain or a loss. Rows are inflated once, their views cached in a ViewHolder
 * tag, and refilled on every getView call. The numeric sort field chooses the styling: 1 uses the
 * increase label and color, and 2 uses the decrease label with the common red color. setData swaps
 * the list by reference without notifying the list.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.Bill;
import com.valnefen.purchase.view.RebateImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class BillAdapter extends BaseAdapter {

	/**
	 * These are the values of the sort string after it is parsed as an int, and getView's switch
	 * compares against them.
	 */
	private final int BILL_INCREASE = 1;
	private final int BILL_DECREASE = 2;

	private LayoutInflater mInflater;
	private Context mContext;
	private SimpleDateFormat mFormmater;
	private List<Bill> mData;

	public BillAdapter(Context context, List<Bill> data) {
		this.mContext = context;
		this.mData = data;

		// The pattern leaves out the year, so rows show only month, day, hours and minutes.
		mFormmater = new SimpleDateFormat("MM-dd HH:mm");
	}

	@Override
	public int getCount() {
		// The list must be non-null.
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

		ViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_bill_list_item, null);

			holder = new ViewHolder();
			holder.billTypeImage = (RebateImageView) convertView.findViewById(R.id.bill_item_type_image);
			holder.billName = (TextView) convertView.findViewById(R.id.bill_item_name);
			holder.billTime = (TextView) convertView.findViewById(R.id.bill_item_time);
			holder.billValueType = (TextView) convertView.findViewById(R.id.bill_item_value_type);
			holder.billValueUnit = (TextView) convertView.findViewById(R.id.bill_item_value_unit);
			holder.billValue = (TextView) convertView.findViewById(R.id.bill_item_value);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.billTypeImage.setImageUrl(mData.get(position).getTypeimg(), R.drawable.common_loading_image_default);
		holder.billName.setText(mData.get(position).getContent());
		// time holds seconds as a string, and multiplying by 1000 gives milliseconds; for example
		// "60" becomes 60000. Non-numeric text throws.
		holder.billTime.setText(mFormmater.format(Long.parseLong(mData.get(position).getTime()) * 1000));

		// A non-numeric sort value throws. For any number other than 1 or 2 no case runs, and the
		// value views keep whatever text and colors they last had.
		switch (Integer.parseInt(mData.get(position).getSort())) {

			case BILL_INCREASE :
				holder.billValueType.setText(mContext.getResources().getString(R.string.bill_list_item_value_increase));
				holder.billValueType.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_value_increase_text_color));
				holder.billValueUnit.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_value_increase_text_color));
				holder.billValue.setText(mData.get(position).getScore());
				holder.billValue.setTextColor(mContext.getResources().getColor(R.color.bill_list_item_value_increase_text_color));
				break;

			case BILL_DECREASE :
				holder.billValueType.setText(mContext.getResources().getString(R.string.bill_list_item_value_decrease));
				holder.billValueType.setTextColor(mContext.getResources().getColor(R.color.common_red));
				holder.billValueUnit.setTextColor(mContext.getResources().getColor(R.color.common_red));
				holder.billValue.setText(mData.get(position).getScore());
				holder.billValue.setTextColor(mContext.getResources().getColor(R.color.common_red));
				break;
		}

		return convertView;
	}

	public void setData(List<Bill> data) {
		// Swaps the list by reference and does not call notifyDataSetChanged.
		this.mData = data;
	}

	class ViewHolder {

		RebateImageView billTypeImage;
		TextView billName;
		TextView billTime;
		TextView billValueType;
		TextView billValueUnit;
		TextView billValue;

	}
}
