/*
 * Backs the user's task list: the owning activity fills it through clear and append, and getView
 * binds each TaskData entry into a recycled item_my_task row through a ViewHolder. Each row gets a
 * type icon, a status badge, a reward text and a star rating. The badge is decided in two steps:
 * userstatus picks it first, then an ended task (status 0) overrides it. Neither clear nor append
 * calls notifyDataSetChanged, so the caller must do that after changing the data. Tapping a row
 * checks login through the shared PreferenceUtil before opening a detail screen.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.GameTaskInfoActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.MyTasksActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.valnefen.purchase.view.StarView;

import java.util.ArrayList;
import java.util.List;

public class My_TaskAdapter extends BaseAdapter implements IConstants {
	/**
	 * Owned by the adapter and starts empty; only clear and append change it, and getView and the
	 * click listener index it by row position.
	 */
	private List<MyTasksActivity.TaskData> taskList;
	private Activity activity;
	/**
	 * Reassigned on every getView call, so it only holds the holder of the row bound most
	 * recently.
	 */
	private ViewHolder viewHolder;
	/**
	 * Read at click time to decide between the login screen and a detail screen.
	 */
	private PreferenceUtil pf;

	public My_TaskAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.taskList = new ArrayList<MyTasksActivity.TaskData>();
		pf = new PreferenceUtil(activity);
	}

	public void clear() {
		taskList.clear();
	}

	/**
	 * Copies each reference into the adapter's own list, so later changes to tmpList's contents do
	 * not reach it. A null tmpList throws a NullPointerException on size().
	 */
	public void append(List<MyTasksActivity.TaskData> tmpList) {
		for (int i = 0; i < tmpList.size(); i++) {
			taskList.add(tmpList.get(i));
		}

	}

	/**
	 * Same value as getCount; both report the number of appended tasks.
	 */
	public int length() {
		return taskList.size();
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A view is inflated and its holder built only when the ListView has no view to recycle.
		// The holder is kept in the view's tag so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_my_task, null);

			viewHolder = new ViewHolder();
			viewHolder.img_task = (ImageView) convertView
					.findViewById(R.id.img_task_finish);
			viewHolder.ivTaskImage = (ImageView) convertView
					.findViewById(R.id.ivTaskImage);
			viewHolder.ivTaskType = (ImageView) convertView
					.findViewById(R.id.ivTaskType);
			viewHolder.tvTaskName = (TextView) convertView
					.findViewById(R.id.tvTaskName);
			viewHolder.tvEnterPerson = (TextView) convertView
					.findViewById(R.id.tvEnterPerson);
			viewHolder.tvGetMoney = (TextView) convertView
					.findViewById(R.id.tvGetMoney);
			viewHolder.tvCount = (TextView) convertView
					.findViewById(R.id.tvCount);
			viewHolder.ratBar = (StarView) convertView
					.findViewById(R.id.ratBar);
			viewHolder.linTaskItem = (RelativeLayout) convertView
					.findViewById(R.id.linTaskItem);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// type arrives as a 1-based numeric string and is shifted to index TaskTypeRes, so "3"
		// gives index 2 and img_zhuanfa. A value outside 1..7 throws
		// ArrayIndexOutOfBoundsException, and a non-numeric value throws NumberFormatException.
		int type = Integer.parseInt(taskList.get(position).type) - 1;
		int[] TaskTypeRes = { R.drawable.img_shenhe, R.drawable.img_shi_ke,
				R.drawable.img_zhuanfa, R.drawable.img_dati,
				R.drawable.img_guangg, R.drawable.img_praise,R.drawable.img_task_game};
		viewHolder.ivTaskType.setImageResource(TaskTypeRes[type]);
		int userstatus = Integer.parseInt(taskList.get(position).userstatus);
		// Values 0 to 3 each set the badge. Any other value leaves the visibility and image that
		// the recycled view already had.
		switch (userstatus) {
		case 0: // 待审核
			viewHolder.img_task.setVisibility(View.VISIBLE);
			viewHolder.img_task.setImageResource(R.drawable.img_task_audiing);
			break;
		case 1:// 已完成
			viewHolder.img_task.setVisibility(View.VISIBLE);
			viewHolder.img_task.setImageResource(R.drawable.img_task_complete);
			// This check compares the raw 1-based type with the constants, not the shifted index
			// held in type.
			if (Integer.parseInt(taskList.get(position).type) == TASK_TYPE_FORWARD
					|| Integer.parseInt(taskList.get(position).type) == TASK_TYPE_GAME) {
				viewHolder.img_task.setImageResource(R.drawable.img_task_again); // 转发需要再次转发
			}
			break;
		case 2:// 不合违规
			viewHolder.img_task.setVisibility(View.VISIBLE);
			viewHolder.img_task.setImageResource(R.drawable.img_task_failed);
			// type here is the zero-based index, so 5 means raw type "6", the entry that maps to
			// img_praise.
			if (type==5) {
				viewHolder.img_task.setImageResource(R.drawable.img_task_lllegal);
			}
			break;
		case 3:// 待完成
			viewHolder.img_task.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

		// Runs after the switch so an ended task always shows img_task_finish, even when
		// userstatus 3 had made the badge invisible.
		if (Integer.parseInt(taskList.get(position).status) == 0) {// 任务已结束
			viewHolder.img_task.setVisibility(View.VISIBLE);
			viewHolder.img_task.setImageResource(R.drawable.img_task_finish);
		}
		GlobalFunc.loadImage(taskList.get(position).pic_url,
				viewHolder.ivTaskImage, MyApplication.taskOpt);

		viewHolder.tvTaskName.setText(taskList.get(position).name);
		viewHolder.tvEnterPerson.setText(taskList.get(position).donum
				+ activity.getResources().getString(R.string.renyuanchuangfa));
		// totalprice is parsed as a number and divided by 100, so "250" gives 2.5. A non-numeric
		// value throws here before the reward text is set.
		float price = Float.parseFloat(taskList.get(position).totalprice) / 100; //转为人民币单位
		// The raw totalprice string plus the unit is shown when remoney is 0 or the task has
		// ended; otherwise the task_statistics string is shown.
		if (taskList.get(position).remoney == 0
				|| Integer.parseInt(taskList.get(position).status) == 0) {
			viewHolder.tvGetMoney.setText(taskList.get(position).totalprice
					+ activity.getResources().getString(R.string.unit));
		} else {
			viewHolder.tvGetMoney.setText(activity.getResources().getString(
					R.string.task_statistics));
		}

		viewHolder.ratBar.setRating(Float.parseFloat(taskList.get(position).taskstar));
		// A new listener is made on every bind and captures this position, so a recycled row never
		// keeps the previous row's target.
		viewHolder.linTaskItem.setOnClickListener(new IOnClickListener(position));

		return convertView;
	}


	/**
	 * Holds one row's child views; it is created once per inflated view and reused through the
	 * view tag.
	 */
	private class ViewHolder {
		private ImageView ivTaskImage;
		private ImageView ivTaskType;
		private ImageView img_task;
		private TextView tvTaskName;
		private TextView tvEnterPerson;
		private TextView tvGetMoney;
		private TextView tvCount;
		private StarView ratBar;
		private RelativeLayout linTaskItem;
	}

	/**
	 * If the user is not logged in, this opens the login screen. Type 7 opens GameTaskInfoActivity
	 * with only task_id. Other types open TaskInfoActivity with taskid and type, using the
	 * slide animation.
	 */
	private class IOnClickListener implements View.OnClickListener {
		private int position;

		public IOnClickListener(int position) {
			this.position = position;
		}

		/**
		 * The list is read at click time, not bind time. The game branch sends the id under
		 * "task_id", while the other branch sends "taskid" plus an int "type", so each target
		 * activity must read its own keys.
		 */
		public void onClick(View v) {
			if (!pf.isLogin()) {
				Intent mIntent = new Intent(activity, LoginActivity.class);
				activity.startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(activity);
			} else {
				//判断如果是游戏
				if (Integer.parseInt(taskList.get(position).type)==TASK_TYPE_GAME) {
					 Intent intent = new  Intent(activity, GameTaskInfoActivity.class);
					 intent.putExtra("task_id", taskList.get(position).id);
					 activity.startActivity(intent);
				}else{
					Intent i = new Intent(activity, TaskInfoActivity.class);
					i.putExtra("taskid", taskList.get(position).id);
					i.putExtra("type", Integer.parseInt(taskList.get(position).type));
					activity.startActivity(i);
					SlidingUtil.slidFromRightToLeft(activity);
				}

			}

		}

	}

}
