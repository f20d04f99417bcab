/*
 * Renders the rows of a task center list: icon, name, a price or statistics label, remaining
 * count, a star rating and a status badge. getView inflates or recycles a row and its ViewHolder.
 * initUI then fills the row from the TaskBean at that position, and setStatus picks the badge
 * text, colour and background. The badge depends on the task's status and remaining count, the
 * user's participation status, and whether RebatePreferencesUtils reports a login. The list
 * arrives through setData and may be null, in which case no rows are shown.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.TaskBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.RebateImageView;
import com.valnefen.purchase.view.TaskStarView;

import java.util.List;

public class TaskCenterAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<TaskBean> mList;
	private RebatePreferencesUtils mPf;
	private int mKey;
	
	public TaskCenterAdapter(Activity activity, String key) {
		this.mActivity = activity;
		// The key must be a numeric string; Integer.parseInt throws NumberFormatException for
		// anything else.
		this.mKey = Integer.parseInt(key);
		// Login state is read from these preferences on every bind, so a notifyDataSetChanged
		// after login or logout re-evaluates each badge.
		mPf = new RebatePreferencesUtils(activity);
	}
	
	public void setData(List<TaskBean> list) {
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		// Before setData is called, or after it is called with null, the list reports no rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_task_center, null);
			holder = new ViewHolder();
			holder.init(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.initUI(position);
		return convertView;
	}
	
	private class ViewHolder {
		RebateImageView mTaskIcon;
		TextView mTaskTitle;
		TextView mTaskPrice;
		TextView mTaskPerson;
		TextView mTaskCount;
		View mDottodLine;
		TaskStarView mStar;
		
		public void init(View v) {
			this.mTaskIcon = (RebateImageView) v.findViewById(R.id.task_center_list_image);
			this.mTaskTitle = (TextView) v.findViewById(R.id.task_center_list_title);
			this.mTaskPrice = (TextView) v.findViewById(R.id.task_center_list_price);
			this.mTaskPerson = (TextView) v.findViewById(R.id.task_center_list_person);
			this.mTaskCount = (TextView) v.findViewById(R.id.task_center_list_count);
			this.mDottodLine = v.findViewById(R.id.task_center_list_dottod_line);
			this.mStar = (TaskStarView) v.findViewById(R.id.task_center_list_star);
			// setLayerType exists only from API 11, so the dotted line view is put in a software
			// layer only on those versions.
			if (Build.VERSION.SDK_INT >= 11){   
				this.mDottodLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);   
            } 
		}
		
		public void initUI(int position) {
			mTaskIcon.setImageUrl(mList.get(position).pic_thumb_url);
			mTaskTitle.setText(mList.get(position).name);
			// For praise and forward tasks, a fixed commission-by-statistics label replaces the
			// formatted price.
			if (mList.get(position).type == IConstants.TASK_TYPE_PRAISE || mList.get(position).type == IConstants.TASK_TYPE_FORWARD) {
				mTaskPrice.setText("佣金：按统计");
			} else {
				mTaskPrice.setText(String.format(mActivity.getString(R.string.task_price), mList.get(position).price));
			}
			// A remaining count of 999999 or more is treated as unlimited instead of being printed
			// as a number.
			if (mList.get(position).makenum >= 999999) {
				mTaskCount.setText("剩余：不限");
			} else {
				mTaskCount.setText(String.format(mActivity.getString(R.string.task_count), mList.get(position).makenum));
			}
			// This second check sets the text that stays on the view: 999999 or more shows the
			// short unlimited label, and anything less shows the formatted count.
			if (mList.get(position).makenum >= 999999) {
				mTaskCount.setText("不限");
			} else {
				mTaskCount.setText(String.format(mActivity.getString(R.string.task_count), mList.get(position).makenum));
			}
			// taskstar arrives as a string; a non-numeric value throws NumberFormatException while
			// binding.
			mStar.setStar(Integer.parseInt(mList.get(position).taskstar));
			setStatus(mList.get(position));
		}
		
		private void setStatus(TaskBean bean) {
			// status arrives as a string and is parsed here. Status 0 or a remaining count of 0
			// marks the task as ended, in grey on the failure background, whether or not the user
			// is logged in.
			int status = Integer.parseInt(bean.status);
			int userStatus = bean.userstatus;
			int makenum = bean.makenum;
			if (!mPf.isLogin()) {
				if (status == 0 || makenum == 0) {
					mTaskPerson.setTextColor(Color.rgb(102, 102, 102));
					mTaskPerson.setText("已结束");
					mTaskPerson.setBackgroundResource(R.drawable.common_task_state_failure);
				} else {
					// Logged-out users see no badge on a running task: empty text on a white
					// background.
					mTaskPerson.setText("");
					mTaskPerson.setBackgroundResource(R.color.common_white);
				}
				
			} else {
				if (status == 0 || makenum == 0) {
					mTaskPerson.setTextColor(Color.rgb(102, 102, 102));
					mTaskPerson.setText("已结束");
					mTaskPerson.setBackgroundResource(R.drawable.common_task_state_failure);
				} else {
					// Only this branch sets visibility and white text. Recycled rows therefore
					// keep the colour and visibility set here when they later take another branch,
					// except that the ended branch resets the colour to grey.
					mTaskPerson.setVisibility(View.VISIBLE);
					mTaskPerson.setTextColor(Color.rgb(255, 255, 255));
					// Values 0 to 2 show joined. Value 1 with a forward or game task offers another
					// attempt, and 3 shows unclaimed. Any other value keeps the label's previous text
					// and background.
					switch (userStatus) {
					case 0:
						mTaskPerson.setText("已参与");
						mTaskPerson.setBackgroundResource(R.drawable.common_task_state_checking);
						break;
					case 1:
						mTaskPerson.setText("已参与");
						mTaskPerson.setBackgroundResource(R.drawable.common_task_state_checking);
						if (bean.type == IConstants.TASK_TYPE_FORWARD || bean.type == IConstants.TASK_TYPE_GAME) {
							mTaskPerson.setText("再来一次");
							mTaskPerson.setBackgroundResource(R.drawable.common_task_state_again);
						}
						break;
					case 2:
						mTaskPerson.setBackgroundResource(R.drawable.common_task_state_checking);
						mTaskPerson.setText("已参与");
						break;
					case 3:
						mTaskPerson.setBackgroundResource(R.drawable.common_task_state_complete);
						mTaskPerson.setText("未领取");
						break;
					}
				}
			}
		}
		
	}

}
