/*
 * Renders task rows from an internal list of TaskActivity.TaskData that callers fill with clear
 * and append; neither call notifies the list view. Each bind parses the string fields of a task to
 * choose a status badge from userstatus, status and type, a type icon, the reward and
 * remaining-count text and a star rating. Each row gets a click listener that may log an analytics
 * event and then opens either the game task screen or the task detail screen. getItem returns null
 * and getItemId returns 0, so row clicks are handled only by that listener.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.GameTaskInfoActivity;
import com.valnefen.purchase.activity.TaskActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.valnefen.purchase.view.StarView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter implements IConstants {
	private Activity activity;
	/**
	 * Shared across rows and overwritten on every getView call, so it refers to the current row
	 * only while that call runs.
	 */
	private ViewHolder viewHolder;
	private List<TaskActivity.TaskData> taskList;
	private PreferenceUtil pf;

	public TaskAdapter(Activity activity) {
		this.activity = activity;
		taskList = new ArrayList<TaskActivity.TaskData>();
		pf = new PreferenceUtil(activity);
	}

	public void clear() {
		taskList.clear();
	}

	/**
	 * Copies the elements one by one in order onto the end of the list; a null list throws
	 * NullPointerException.
	 */
	public void append(List<TaskActivity.TaskData> tmpList) {
		for (int i = 0; i < tmpList.size(); i++) {
			taskList.add(tmpList.get(i));
		}
	}

	public int length() {
		return taskList.size();
	}

	public int getCount() {
		return taskList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_task, null);
			viewHolder = new ViewHolder();
			viewHolder.ivTaskImage = (ImageView) convertView.findViewById(R.id.ivTaskImage);
			viewHolder.ivTaskType = (ImageView) convertView.findViewById(R.id.ivTaskType);
			viewHolder.tvTaskName = (TextView) convertView.findViewById(R.id.tvTaskName);
			viewHolder.tvEnterPerson = (TextView) convertView.findViewById(R.id.tvEnterPerson);
			viewHolder.tvGetMoney = (TextView) convertView.findViewById(R.id.tvGetMoney);
			viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			viewHolder.ratBar = (StarView) convertView.findViewById(R.id.ratBar);
			viewHolder.linTaskItem = (LinearLayout) convertView.findViewById(R.id.linTaskItem);
			viewHolder.img_task_finish = (ImageView) convertView.findViewById(R.id.img_task_finish);
			viewHolder.ivTaskNoComplete = (ImageView) convertView.findViewById(R.id.iv_task_no_complete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The raw type is 1-based and is shifted to 0-based for the badge checks and the icon
		// table below. For example, raw 3 becomes 2 (the "again" badge case) and raw 6 becomes 5
		// (the illegal badge case). A non-numeric type throws.
		int type = Integer.parseInt(taskList.get(position).type);
		type--;

		// userstatus 0 shows the auditing badge, 1 shows again or complete, 2 shows failed or
		// illegal, and 3 hides the badge. Any other value sets nothing here.
		switch (Integer.parseInt(taskList.get(position).userstatus)) {
			case 0:
				viewHolder.img_task_finish.setImageResource(R.drawable.img_task_audiing);
				viewHolder.img_task_finish.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (type == 2 || type == 6) {
					viewHolder.img_task_finish.setImageResource(R.drawable.img_task_again);
				} else {
					viewHolder.img_task_finish.setImageResource(R.drawable.img_task_complete);
				}
				if (Integer.parseInt(taskList.get(position).status) == 0) {
					viewHolder.img_task_finish.setImageResource(R.drawable.img_task_finish);
				}
				viewHolder.img_task_finish.setVisibility(View.VISIBLE);
				break;
			case 2:
				viewHolder.img_task_finish.setImageResource(R.drawable.img_task_failed);
				if ((type == 5)) {// 违规
					viewHolder.img_task_finish.setImageResource(R.drawable.img_task_lllegal);
				}
				viewHolder.img_task_finish.setVisibility(View.VISIBLE);
				break;
			case 3:
				viewHolder.img_task_finish.setImageResource(R.drawable.img_task_audiing);
				viewHolder.img_task_finish.setVisibility(View.GONE);
				if (Integer.parseInt(taskList.get(position).status) == 0) {
					viewHolder.img_task_finish.setVisibility(View.VISIBLE);
					viewHolder.img_task_finish.setImageResource(R.drawable.img_task_finish);
				}
				break;
			default:
				break;
		}

		// Applied after the switch, so status 0 shows the finish badge for every userstatus. It
		// gives the same result as the status checks inside cases 1 and 3.
		if (Integer.parseInt(taskList.get(position).status) == 0) {
			viewHolder.img_task_finish.setVisibility(View.VISIBLE);
			viewHolder.img_task_finish.setImageResource(R.drawable.img_task_finish);
		}

		int[] imgTypeCodes = {
				R.drawable.img_shenhe, R.drawable.img_shi_ke, R.drawable.img_zhuanfa, R.drawable.img_dati,
				R.drawable.img_guangg, R.drawable.img_praise, R.drawable.img_task_game
		};
		// Raw types 1 to 7 map to indices 0 to 6. Only the upper bound is checked, so larger types
		// set no icon.
		if (type < imgTypeCodes.length) {
			viewHolder.ivTaskType.setImageResource(imgTypeCodes[type]);
		}

		GlobalFunc.loadImage(taskList.get(position).pic_url, viewHolder.ivTaskImage, MyApplication.taskOpt);

		viewHolder.tvTaskName.setText(taskList.get(position).name);
		viewHolder.tvEnterPerson.setText(taskList.get(position).donum + "人已参与");
		viewHolder.tvGetMoney.setText(String.format(activity.getResources().getString(R.string.task_reward), taskList.get(position).price));
		// A count of 9999 or more shows fixed text instead of the number. Otherwise makenum is
		// shown with a suffix, e.g. "12" gives 12 plus the suffix.
		int count = Integer.parseInt(taskList.get(position).makenum);
		viewHolder.tvCount.setText(String.format(activity.getResources().getString(R.string.task_remaining_number), (count >= 9999) ? "不限" : taskList.get(position).makenum + "次"));
		viewHolder.ratBar.setRating(Float.parseFloat(taskList.get(position).taskstar));

		// Reads the visibility set above, so it must run after the switch and the status override.
		// The placeholder shows only when no badge is visible.
		if (viewHolder.img_task_finish.getVisibility() != View.VISIBLE) {
			viewHolder.ivTaskNoComplete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivTaskNoComplete.setVisibility(View.INVISIBLE);
		}

		// A new listener is made on each bind and captures only the position. It reads taskList
		// when clicked, so it uses whatever entry is at that index by then.
		viewHolder.linTaskItem.setOnClickListener(new IOnClickListener(position));

		return convertView;
	}

	private class ViewHolder {
		ImageView ivTaskImage;
		ImageView ivTaskType;
		TextView tvTaskName;
		TextView tvEnterPerson;
		TextView tvGetMoney;
		TextView tvCount;
		StarView ratBar;
		LinearLayout linTaskItem;
		ImageView img_task_finish;
		ImageView ivTaskNoComplete;
	}

	private class IOnClickListener implements View.OnClickListener {

		private int position;

		public IOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The raw, undecremented type is compared here against the IConstants task type codes.
			int type = Integer.parseInt(taskList.get(position).type);
			// Only raw types TASK_TYPE_AUDI to TASK_TYPE_ADV (1 to 5) log an analytics event.
			switch (type) {
				case TASK_TYPE_AUDI:
					MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.umeng_filter_verify_step_1));
					break;
				case TASK_TYPE_TEST:
					MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.umeng_filter_try_step_1));
					break;
				case TASK_TYPE_FORWARD:
					MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.umeng_filter_forward_step_1));
					break;
				case TASK_TYPE_ANS:
					MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.umeng_filter_question_step_1));
					break;
				case TASK_TYPE_ADV:
					MobclickAgent.onEvent(activity, activity.getResources().getString(R.string.umeng_filter_ads_step_1));
					break;
				default:
					break;
			}

			// Raw type TASK_TYPE_GAME opens the game screen with only the id and no slide
			// transition. All other types pass id and type, then slide after startActivity.
			if (type == TASK_TYPE_GAME) {
				Intent intent = new Intent(activity, GameTaskInfoActivity.class);
				// The game screen gets the id under "task_id", while the detail screen below gets
				// it under "taskid" and the type as an int.
				intent.putExtra("task_id", taskList.get(position).id);
				activity.startActivity(intent);
			} else {
				Intent i = new Intent(activity, TaskInfoActivity.class);
				i.putExtra("taskid", taskList.get(position).id);
				i.putExtra("type", Integer.parseInt(taskList.get(position).type));
				activity.startActivity(i);
				SlidingUtil.slidFromRightToLeft(activity);
			}
		}
	}
}
