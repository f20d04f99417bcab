/*
 * Shows one user's posts as a list, one PraiseItemView row per UserHomeListBean, and sends taps on
 * those rows to other screens. getView copies each list bean into a PraiseDataBean with the uid
 * from initUsData. It also registers the adapter as the row's praise listener, so onPraiseClick
 * handles image, report, praise and detail taps. The task link and the text get their own
 * LinkClick and IGoToHomeClick objects. A null or empty list shows a single blank row.
 */
package com.valnefen.purchase.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.PictureViewActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.bean.UserHomeListBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.ILinkClickListener;
import com.valnefen.purchase.interfaces.IPraiseItemClickListener;
import com.valnefen.purchase.view.MixedTextView;
import com.valnefen.purchase.view.PraiseItemView;
import com.valnefen.purchase.view.ReportDialog;

import java.util.ArrayList;
import java.util.List;

public class UserHomeAdapter extends BaseAdapter implements
		IPraiseItemClickListener, IConstants {
	private List<UserHomeListBean> mList = new ArrayList<UserHomeListBean>();
	private BaseActivity mActivity;
	private String mAccessToken;
	/**
	 * Copied into every row's PraiseDataBean.uid, so initUsData must run before rows are bound or
	 * they carry the initial value.
	 */
	private String mUid = "";
	private String mName = "";
	private String mAvatar = "";
	private int mTaskId;
	private int mTaskType;

	public UserHomeAdapter(BaseActivity activity, String access_token) {
		mAccessToken = access_token;
		mActivity = activity;
	}

	/**
	 * Only swaps the list reference and does not call notifyDataSetChanged, so the shown rows
	 * refresh only when the caller notifies the adapter.
	 */
	public void addData(List<UserHomeListBean> array) {
		mList = array;
	}

	public void initUsData(String uid, String name, String avatar) {
		mUid = uid;
		mName = name;
		mAvatar = avatar;
	}

	@Override
	public int getCount() {
		// Returns one for a null or empty list so that a single placeholder row is drawn; for
		// example, null gives 1 and a list of 3 gives 3.
		return mList != null && mList.size() != 0 ? mList.size() : 1;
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
		ViewHolder holder = null;
		// Rows are recycled: a view is inflated only when none is offered, and its child views are
		// cached in a ViewHolder on the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.list_item_user_home_praise, null);
			holder = new ViewHolder();
			holder.mItem = (PraiseItemView) convertView
					.findViewById(R.id.list_item_home_user_praise_content);
			holder.mLine = convertView
					.findViewById(R.id.list_item_home_user_praise_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && mList.size() != 0) {
			UserHomeListBean listBean = mList.get(position);
			holder.mLine.setVisibility(View.VISIBLE);
			PraiseDataBean bean = new PraiseDataBean();
			bean.addtime = listBean.addtime;
			bean.id = listBean.id;
			bean.uid = mUid;
			bean.content = listBean.content;
			bean.zan = listBean.zan;
			bean.pic = listBean.imgs;
			bean.picthumb = listBean.imgm;
			bean.commentnum = listBean.commentnum;
			bean.username = listBean.username;
			bean.avatar = listBean.avatar;
			bean.zanstr = listBean.zanstr;
			bean.iszan = listBean.iszan;
			holder.mItem.setPraiseData(bean, false, -1, -1);
			holder.mItem.addPraiseClickListener(this);
			// taskid and type arrive as strings and are parsed here; a non-numeric value throws
			// NumberFormatException during binding.
			holder.mItem.setTaskInfo(Integer.parseInt(listBean.taskid),
					Integer.parseInt(listBean.type));
			// Cleared before the new text is set, because a recycled row still shows the previous
			// post.
			holder.mItem.getMixedTextView().setText("");
			holder.mItem.getMixedTextView().setLinkDisplayString(
					"#" + listBean.taskname + "#");
			// The task name is appended to the content between $# and #$, while the link display
			// string is the name between # signs; for content Nice and task Tea this passes
			// Nice$#Tea#$ and #Tea#.
			holder.mItem.getMixedTextView().setMixedText(
					listBean.content + "$#" + listBean.taskname + "#$");
			// New listeners are made on every bind so that they hold this row's position and task,
			// not those of the row the view was recycled from.
			holder.mItem.getMixedTextView().addClickListener(
					new IGoToHomeClick(position),
					new LinkClick(listBean.type, listBean.taskid));
		} else {
			holder.mItem.setPraiseData(null, false, 0, 0);
			holder.mLine.setVisibility(View.GONE);
			holder.mItem.getMixedTextView().setLinkDisplayString("");
			holder.mItem.getMixedTextView().setMixedText("");
			holder.mItem.getMixedTextView().setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		PraiseItemView mItem;
		View mLine;
	}

	ReportDialog mReportDialog;

	private void openReportDialog(PraiseDataBean data, String taskId,
			String type) {
		// Each report tap makes a new dialog in place of the stored one, with the post id and the
		// task id read from the row view.
		mReportDialog = new ReportDialog(mActivity, data.id, taskId);
		mReportDialog.show();
	}

	@Override
	public void onPraiseClick(int clickType, PraiseDataBean data,
			boolean isMe, PraiseItemView v) {
		// Click types: CLICK_IMAGE opens the image, CLICK_REPORT reports, CLICK_PRAISE toggles
		// praise, CLICK_EVALUATE opens the detail page. Any other value is ignored.
		switch (clickType) {
		case PraiseItemView.CLICK_IMAGE:
			openImage(data.pic);
			break;
		case PraiseItemView.CLICK_REPORT:
			openReportDialog(data, Integer.toString(v.getTaskId()),
					Integer.toString(v.getTaskType()));
			break;
		case PraiseItemView.CLICK_PRAISE:
			v.setPraiseStatus(data.id, v.getTaskType(), v.getTaskId(),
					mAccessToken);
			break;
		case PraiseItemView.CLICK_EVALUATE:
			Intent intent = new Intent(mActivity, EvaluateInfoActivity.class);
			intent.putExtra("avatar", data.avatar);
			intent.putExtra("name", data.username);
			intent.putExtra("time", data.addtime);
			intent.putExtra("content", data.content);
			// Sends data.pic, which getView filled from listBean.imgs; the text tap in
			// IGoToHomeClick sends imgm instead.
			intent.putExtra("image", data.pic);
			intent.putExtra("count", data.commentnum);
			intent.putExtra("praise_status", data.iszan);
			intent.putExtra("imageid", data.id);
			intent.putExtra("taskId", v.getTaskId());
			intent.putExtra("type", v.getTaskType());
			intent.putExtra("userId", data.uid);
			mActivity.startActivity(intent);
			break;
		}
	}

	private void openImage(String url) {
		Intent intent = new Intent(mActivity, PictureViewActivity.class);
		intent.putExtra("task_example_image", url);
		mActivity.startActivity(intent);
	}

	private class LinkClick implements ILinkClickListener {
		String mType;
		String mTaskId;

		public LinkClick(String type, String taskid) {
			mType = type;
			mTaskId = taskid;
		}

		@Override
		public void onLinkClick(MixedTextView v) {
			// The type is parsed to int at tap time, while the task id goes out as the original
			// string.
			Intent intent = new Intent(mActivity, TaskInfoActivity.class);
			intent.putExtra("type", Integer.parseInt(mType));
			intent.putExtra("taskid", mTaskId);
			mActivity.startActivity(intent);
		}
	}

	private class IGoToHomeClick implements View.OnClickListener {
		private int mPos;

		public IGoToHomeClick(int pos) {
			mPos = pos;
		}

		@Override
		public void onClick(View v) {
			// Reads mList at the stored position at tap time, so it uses whatever list addData set
			// last.
			UserHomeListBean data = mList.get(mPos);
			Intent intent = new Intent(mActivity, EvaluateInfoActivity.class);
			intent.putExtra("avatar", data.avatar);
			intent.putExtra("name", data.username);
			intent.putExtra("time", data.addtime);
			intent.putExtra("content", data.content);
			intent.putExtra("image", data.imgm);
			intent.putExtra("count", data.commentnum);
			intent.putExtra("praise_status", data.iszan);
			intent.putExtra("imageid", data.id);
			intent.putExtra("taskId", Integer.parseInt(data.taskid));
			intent.putExtra("type", Integer.parseInt(data.type));
			intent.putExtra("userId", data.uid);
			mActivity.startActivity(intent);
		}
	}
}
