/*
 * Feeds the PraiseDataBean entries of one task into PraiseItemView rows and handles the clicks
 * those rows report back through IPraiseItemClickListener. The task id and type strings given to
 * the constructor are parsed to ints on every bind and on an evaluate click, so they must hold
 * decimal integers. A null or empty list still yields one row, bound with null data and with its
 * divider line hidden. onPraiseClick branches on the click type: image taps open the picture
 * viewer directly, while avatar, report, praise and evaluate taps first check the stored login
 * state and send a logged-out user to LoginActivity instead.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.PictureViewActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IPraiseItemClickListener;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.PraiseItemView;
import com.valnefen.purchase.view.ReportDialog;

import java.util.ArrayList;
import java.util.List;

public class PraiseRankAdapter extends BaseAdapter
		implements IPraiseItemClickListener, IConstants {

	private Activity mActivity;
	/**
	 * Starts empty, so the single placeholder row shows until addData supplies entries.
	 */
	private List<PraiseDataBean> mList = new ArrayList<PraiseDataBean>();
	private String mUid = "";
	private String mName = "";
	private String mAvatar = "";
	private String mAccessToken;
	private String mTaskId;
	private String mTaskType;
	private RebatePreferencesUtils mPf;

	public PraiseRankAdapter(Activity context,String taskId,String type) {
		mActivity = context;
		mTaskId = taskId;
		mTaskType = type;
		mPf = new RebatePreferencesUtils(mActivity);
	}

	/**
	 * Replaces the whole list rather than appending to it, and does not notify, so callers call
	 * notifyDataSetChanged to redraw.
	 */
	public void addData(List<PraiseDataBean> array) {
		mList = array;
	}

	private class ViewHolder {
		PraiseItemView mItem;
		View mLine;
	}

	@Override
	public int getCount() {
		// Worked case: null or 0 entries give 1 placeholder row, and 4 entries give 4 rows.
		return (mList != null && mList.size() != 0) ? mList.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows are never fetched through getItem; getView reads mList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_user_home_praise, null);
			holder = new ViewHolder();
			holder.mItem = (PraiseItemView) convertView.findViewById(R.id.list_item_home_user_praise_content);
			holder.mLine = (View) convertView.findViewById(R.id.list_item_home_user_praise_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// This is the same emptiness test as getCount, so the placeholder branch runs exactly when
		// getCount returned 1 for a null or empty list.
		if (mList != null && mList.size() != 0) {
			holder.mLine.setVisibility(View.VISIBLE);
			holder.mItem.setPraiseData(mList.get(position), false, -1 - position, 3);
			holder.mItem.setTaskInfo(Integer.parseInt(mTaskId), Integer.parseInt(mTaskType));
			holder.mItem.setMeVisiabe(position);
			// The adapter registers itself on every bind, so each row's clicks arrive in
			// onPraiseClick along with that row's bean and view.
			holder.mItem.addPraiseClickListener(this);
		} else {
			holder.mItem.setPraiseData(null, false, 0, 0);
			holder.mLine.setVisibility(View.GONE);
		}

		return convertView;
	}

	ReportDialog mReportDialog;

	/**
	 * A new dialog is built for each report from the bean id and the task id, and is kept in
	 * mReportDialog.
	 */
	private void openReportDialog(PraiseDataBean data, String taskId, String type) {
		mReportDialog = new ReportDialog(mActivity, data.id, taskId);
		mReportDialog.show();
	}

	@Override
	public void onPraiseClick(int clickType, PraiseDataBean data, boolean isMe, PraiseItemView v) {
		switch (clickType) {
		case PraiseItemView.CLICK_AVATAR:
			if(mPf.isLogin()){
				openUserHome(data.uid);
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		case PraiseItemView.CLICK_IMAGE:
			openImage(data.pic);
			break;
		case PraiseItemView.CLICK_REPORT:
			if(mPf.isLogin()){
				// Task id and type for reporting come from the item view, which getView gives the
				// values passed to the constructor.
				openReportDialog(data, Integer.toString(v.getTaskId()), Integer.toString(v.getTaskType()));
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		case PraiseItemView.CLICK_PRAISE:
			if(mPf.isLogin()){
				// The praise is sent through the item view itself, using the bean id, the view's
				// task type and id, and the stored access token.
				v.setPraiseStatus(data.id, v.getTaskType(), v.getTaskId() ,mPf.getAccessToken());
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		case PraiseItemView.CLICK_EVALUATE:
			if(mPf.isLogin()){
				// Everything EvaluateInfoActivity shows is copied from the bean into extras;
				// taskId and type are parsed from the constructor strings.
				Intent intent = new Intent(mActivity, EvaluateInfoActivity.class);
				intent.putExtra("avatar", data.avatar);
				intent.putExtra("name", data.username);
				intent.putExtra("time", data.addtime);
				intent.putExtra("content", data.content);
				intent.putExtra("image", data.pic);
				intent.putExtra("count", data.commentnum);
				intent.putExtra("praise_status", data.iszan);
				intent.putExtra("imageid", data.id);
				intent.putExtra("taskId", Integer.parseInt(mTaskId));
				intent.putExtra("type", Integer.parseInt(mTaskType));
				intent.putExtra("userId", data.uid);
				mActivity.startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Image taps need no login; the URL is passed under "task_example_image".
	 */
	private void openImage(String url) {
		Intent intent = new Intent(mActivity, PictureViewActivity.class);
		intent.putExtra("task_example_image", url);
		mActivity.startActivity(intent);
	}

	private void openUserHome(String uid) {
		Intent intent = new Intent(mActivity, UserHomeActivity.class);
		intent.putExtra("userId", uid);
		mActivity.startActivity(intent);
	}

}
