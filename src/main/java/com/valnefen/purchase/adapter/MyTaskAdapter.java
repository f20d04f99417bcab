/*
 * Shows a user's TaskBean list as rows with a thumbnail, name, star difficulty, a state badge and
 * an income line. getView reuses rows through a ViewHolder tag and then binds each field. The
 * status and taskstar strings go through Integer.parseInt, so a non-numeric value throws
 * NumberFormatException during binding. setTaskState chooses the badge from status, type and
 * userstatus, while getView chooses the income line from userstatus alone. Every income branch
 * sets both the text color and the text (checking text or formatted income), so a recycled row
 * never keeps an earlier row's income styling.
 */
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

public class MyTaskAdapter extends BaseAdapter implements IConstants {
	/**
	 * Task rows to show; setData swaps this list without notifying, so a caller must follow it
	 * with notifyDataSetChanged.
	 */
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
		// Inflate and cache child views only when there is no recycled row; a recycled row carries
		// its ViewHolder as its tag.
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
		// status arrives as a string and is parsed here, while type and userstatus are already
		// ints.
		setTaskState(Integer.parseInt(mData.get(position).status),
				mData.get(position).type, mData.get(position).userstatus,
				holder.taskState);
		// taskstar is also a string; for example "3" is parsed and passes 3 to setStar.
		holder.taskDifficuty.setStar(Integer
				.parseInt(mData.get(position).taskstar));
		// A userstatus of TASK_USER_STATE_CHECKING shows the checking text in place of an income.
		// TASK_USER_STATE_FAILURE shows the income in gray, and any other value shows it in red.
		if (TASK_USER_STATE_CHECKING == mData.get(position).userstatus) {
			holder.taskIncome.setText(mContext.getResources().getString(
					R.string.task_state_checking));
			holder.taskIncome.setTextColor(mContext.getResources().getColor(
					R.color.common_light_gray_text_color));
		} else {
			if (TASK_USER_STATE_FAILURE == mData.get(position).userstatus) {
				holder.taskIncome.setTextColor(mContext.getResources().getColor(
						R.color.common_light_gray_text_color));
			} else {
				holder.taskIncome.setTextColor(mContext.getResources().getColor(
						R.color.common_red));
			}
			// The income pattern gets totalprice in its placeholder; this runs for both the gray
			// failure case and the red case for any other state.
			holder.taskIncome.setText(String.format(mContext.getResources()
					.getString(R.string.my_task_list_item_income),
					mData.get(position).totalprice));
		}
		return convertView;
	}

	/**
	 * Sets the state badge from userStatus: TASK_USER_STATE_CHECKING is checking,
	 * TASK_USER_STATE_COMPLETE is complete or again, TASK_USER_STATE_FAILURE is failure. Any other
	 * value leaves the text, background and color from whatever row this view showed
	 * before.
	 */
	private void setTaskState(int status, int type, int userStatus,
			TextView textView) {
		switch (userStatus) {
		case TASK_USER_STATE_CHECKING:
			textView.setText(mContext.getResources().getString(
					R.string.task_state_checking));
			textView.setBackgroundResource(R.drawable.common_task_state_checking);
			textView.setTextColor(mContext.getResources()
					.getColor(R.color.common_white));
			break;
		case TASK_USER_STATE_COMPLETE:
			// A status of 0 always reads as complete. Only a non-zero status on task types
			// TASK_TYPE_FORWARD or TASK_TYPE_GAME shows the again badge.
			if (0 == status) {
				textView.setText(mContext.getResources().getString(
						R.string.task_state_complete));
				textView.setBackgroundResource(R.drawable.common_task_state_complete);
			} else {
				// task types TASK_TYPE_FORWARD and TASK_TYPE_GAME can be done again
				if ((TASK_TYPE_FORWARD == type)
						|| (TASK_TYPE_GAME == type)) {
					textView.setText(mContext.getResources().getString(
							R.string.task_state_again));
					textView.setBackgroundResource(R.drawable.common_task_state_again);
				} else {
					textView.setText(mContext.getResources().getString(
							R.string.task_state_complete));
					textView.setBackgroundResource(R.drawable.common_task_state_complete);
				}
			}
			// White text is set after the branch, so both the complete and the again badge get it
			// whichever path ran.
			textView.setTextColor(mContext.getResources()
					.getColor(R.color.common_white));
			break;
		case TASK_USER_STATE_FAILURE:
			textView.setText(mContext.getResources().getString(
					R.string.task_state_failure));
			textView.setBackgroundResource(R.drawable.common_task_state_failure);
			// Failure uses gray text, the same color getView gives the income line for this state.
			textView.setTextColor(mContext.getResources().getColor(
					R.color.common_light_gray_text_color));
			break;
		}
	}

	/**
	 * Replaces the list only; the list view redraws after notifyDataSetChanged.
	 */
	public void setData(List<TaskBean> data) {
		mData = data;
	}

	/**
	 * Child views looked up once per inflated row and cached as that row's tag.
	 */
	class ViewHolder {
		RebateImageView taskImage;
		TextView taskName;
		TaskStarView taskDifficuty;
		TextView taskState;
		TextView taskIncome;
	}

}
