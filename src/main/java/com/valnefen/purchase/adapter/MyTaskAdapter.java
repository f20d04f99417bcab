package com.valnefen.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.TaskBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.view.RebateImageView;
import com.valnefen.purchase.view.TaskStarView;

import java.util.List;

/**
 * Adapter for the user's task list: image, name, difficulty stars, state badge and income text.
 */
public class MyTaskAdapter extends BaseAdapter implements IConstants {
	private List<TaskBean> mData;
	private Context mContext;

	public MyTaskAdapter(Context context, List<TaskBean> data) {
		mData = data;
		mContext = context;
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
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_my_task_list_item, null);
			holder = new ViewHolder();
			holder.taskImage = (RebateImageView) convertView
					.findViewById(R.id.my_task_list_item_image);
			holder.taskName = (TextView) convertView
					.findViewById(R.id.my_task_list_item_name);
			holder.taskDifficuty = (TaskStarView) convertView
					.findViewById(R.id.my_task_list_item_difficulty);
			holder.taskState = (TextView) convertView
					.findViewById(R.id.my_task_list_item_state);
			holder.taskIncome = (TextView) convertView
					.findViewById(R.id.my_task_list_item_income);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.taskImage.setImageUrl(mData.get(position).pic_thumb_url,
				R.drawable.common_loading_image_default);
		holder.taskName.setText(mData.get(position).name);
		// status and taskstar arrive as strings and are parsed here. A non-numeric value throws
		// NumberFormatException while binding the row.
		setTaskState(Integer.parseInt(mData.get(position).status),
				mData.get(position).type, mData.get(position).userstatus,
				holder.taskState);
		holder.taskDifficuty.setStar(Integer
				.parseInt(mData.get(position).taskstar));
		// A userstatus of 0 shows the checking text in place of an income. A userstatus of 2 shows
		// the income in gray, and any other value shows it in red.
		if (0 == mData.get(position).userstatus) {
			holder.taskIncome.setText(mContext.getResources().getString(
					R.string.task_state_checking));
			holder.taskIncome.setTextColor(mContext.getResources().getColor(
					R.color.common_light_gray_text_color));
		} else {
			if (2 == mData.get(position).userstatus) {
				holder.taskIncome.setTextColor(mContext.getResources().getColor(
						R.color.common_light_gray_text_color));
			} else {
				holder.taskIncome.setTextColor(mContext.getResources().getColor(
						R.color.common_red));
			}
			holder.taskIncome.setText(String.format(mContext.getResources()
					.getString(R.string.my_task_list_item_income),
					mData.get(position).totalprice));
		}
		return convertView;
	}

	/**
	 * Sets the state badge from userStatus: 0 is checking, 1 is complete or again, 2 is failure.
	 * Any other value leaves the text, background and color from whatever row this view showed
	 * before.
	 */
	private void setTaskState(int status, int type, int userStatus,
			TextView textView) {
		switch (userStatus) {
		case 0:
			textView.setText(mContext.getResources().getString(
					R.string.task_state_checking));
			textView.setBackgroundResource(R.drawable.common_task_state_checking);
			textView.setTextColor(mContext.getResources()
					.getColor(R.color.common_white));
			break;
		case 1:
			// A status of 0 always reads as complete. Only a non-zero status on task types 3 or 7
			// shows the again badge.
			if (0 == status) {
				textView.setText(mContext.getResources().getString(
						R.string.task_state_complete));
				textView.setBackgroundResource(R.drawable.common_task_state_complete);
			} else {
				// task types 3 and 7 can be done again
				if ((3 == type)
						|| (7 == type)) {
					textView.setText(mContext.getResources().getString(
							R.string.task_state_again));
					textView.setBackgroundResource(R.drawable.common_task_state_again);
				} else {
					textView.setText(mContext.getResources().getString(
							R.string.task_state_complete));
					textView.setBackgroundResource(R.drawable.common_task_state_complete);
				}
			}
			textView.setTextColor(mContext.getResources()
					.getColor(R.color.common_white));
			break;
		case 2:
			textView.setText(mContext.getResources().getString(
					R.string.task_state_failure));
			textView.setBackgroundResource(R.drawable.common_task_state_failure);
			textView.setTextColor(mContext.getResources().getColor(
					R.color.common_light_gray_text_color));
			break;
		}
	}

	/**
	 * Only swaps the reference. Call notifyDataSetChanged to redraw.
	 */
	public void setData(List<TaskBean> data) {
		mData = data;
	}

	class ViewHolder {
		RebateImageView taskImage;
		TextView taskName;
		TaskStarView taskDifficuty;
		TextView taskState;
		TextView taskIncome;
	}

}
