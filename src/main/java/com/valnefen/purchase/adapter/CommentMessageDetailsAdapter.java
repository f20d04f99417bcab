/*
 * Backs a list of comment notifications, where each row shows the sender's avatar, name, message,
 * a line saying they commented or replied, the task name and the time. In each row the avatar, the
 * reply button and the reference line share the adapter as their click listener. getView tags each
 * of these three views with the row position, and onClick uses that tag to look the item up and
 * choose a screen. The avatar opens the sender's home screen. The reply button opens
 * SubmitEvaluateActivity, filled in to answer the sender. The reference line opens
 * EvaluateInfoActivity for the item that was commented on.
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
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.SubmitEvaluateActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.bean.CommentMessageDetails;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.view.RebateImageView;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentMessageDetailsAdapter extends BaseAdapter implements IConstants, View.OnClickListener {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CommentMessageDetails> mMessageDetailsList;
	/**
	 * Built once in the constructor and shared by every row.
	 */
	private SimpleDateFormat mFormatter;

	public CommentMessageDetailsAdapter(Context context, List<CommentMessageDetails> data) {
		mContext = context;
		mMessageDetailsList = data;
		mInflater = LayoutInflater.from(mContext);
		mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	@Override
	public int getCount() {
		// The list must be non-null.
		return mMessageDetailsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageDetailsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// Listeners are attached only when a row is first inflated. The adapter is the listener
		// and reads the position tag at click time, so recycled rows keep working without new
		// listeners.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_comment_message_item, null);

			viewHolder = new ViewHolder();
			viewHolder.mCommentMessageIcon = (RebateImageView) convertView.findViewById(R.id.comment_message_icon);
			viewHolder.mCommentMessageUserName = (TextView) convertView.findViewById(R.id.comment_message_user_name);
			viewHolder.mCommentMessageContent = (TextView) convertView.findViewById(R.id.comment_message_content);
			viewHolder.mCommentMessageReference = (TextView) convertView.findViewById(R.id.comment_message_reference);
			viewHolder.mCommentMessageTask = (TextView) convertView.findViewById(R.id.comment_message_task_name);
			viewHolder.mCommentMessageTime = (TextView) convertView.findViewById(R.id.comment_message_time);
			viewHolder.mPraiseReply = (TextView) convertView.findViewById(R.id.comment_message_reply);

			viewHolder.mCommentMessageIcon.setOnClickListener(this);
			viewHolder.mPraiseReply.setOnClickListener(this);
			viewHolder.mCommentMessageReference.setOnClickListener(this);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows must point at the current position
		viewHolder.mCommentMessageIcon.setTag(position);
		viewHolder.mPraiseReply.setTag(position);
		viewHolder.mCommentMessageReference.setTag(position);

		viewHolder.mCommentMessageIcon.setRoundImageUrl(mMessageDetailsList.get(position).getAvatar(), 2.1308375E09F);
		viewHolder.mCommentMessageUserName.setText(mMessageDetailsList.get(position).getUsername());
		viewHolder.mCommentMessageContent.setText(mMessageDetailsList.get(position).getMsg());

		// msgtype must parse as an int. PRAISE_MESSAGE_TYPE_COMMENT formats the "commented on me"
		// string and PRAISE_MESSAGE_TYPE_REPLY formats the "replied to me" string, each with the
		// item title. Other values clear the reference text.
		switch (Integer.parseInt(mMessageDetailsList.get(position).getMsgtype())) {

			case PRAISE_MESSAGE_TYPE_COMMENT :
				viewHolder.mCommentMessageReference.setText(String.format(mContext.getResources().getString(R.string.comment_message_details_comments_me),
						mMessageDetailsList.get(position).getTitle()));
				break;

			case PRAISE_MESSAGE_TYPE_REPLY :
				viewHolder.mCommentMessageReference.setText(String.format(mContext.getResources().getString(R.string.comment_message_details_reply_me),
						mMessageDetailsList.get(position).getTitle()));
				break;

			default :
				viewHolder.mCommentMessageReference.setText("");
				break;
		}

		// addtime holds seconds, and multiplying by 1000 gives the milliseconds SimpleDateFormat
		// expects; for example "1" becomes 1000. Non-numeric text throws.
		viewHolder.mCommentMessageTime.setText(mFormatter.format(Long.parseLong(mMessageDetailsList.get(position).getAddtime()) * 1000));
		// The task name fills the placeholder in the task-name resource string.
		viewHolder.mCommentMessageTask.setText(String.format(mContext.getResources().getString(R.string.comment_message_details_task_name),
				mMessageDetailsList.get(position).getTaskname()));

		return convertView;
	}

	public void setData(List<CommentMessageDetails> data) {
		this.mMessageDetailsList = data;
	}

	/**
	 * 评论信息子列表的子View
	 */
	class ViewHolder {
		RebateImageView mCommentMessageIcon;
		TextView mCommentMessageUserName;
		TextView mCommentMessageContent;
		TextView mCommentMessageReference;
		TextView mCommentMessageTask;
		TextView mCommentMessageTime;
		TextView mPraiseReply;
	}

	@Override
	public void onClick(View v) {

		// The position tag set in getView identifies the item for every clickable view in the row.
		int position = (Integer) v.getTag();
		CommentMessageDetails details = mMessageDetailsList.get(position);
		Intent replyIntent = new Intent(mContext, EvaluateInfoActivity.class);
		Intent replyEvaluateIntent = new Intent(mContext, SubmitEvaluateActivity.class);
		switch (v.getId()) {

			// The reply screen receives the sender's aid as rid and their username as rname, plus
			// the reply id and the main id passed as imageid.
			case R.id.comment_message_reply :

				replyEvaluateIntent.putExtra("rid", details.getAid());
				replyEvaluateIntent.putExtra("replyid", details.getReplyid());
				replyEvaluateIntent.putExtra("imageid", details.getMainid());
				replyEvaluateIntent.putExtra("rname", details.getUsername());
				mContext.startActivity(replyEvaluateIntent);
				break;

			case R.id.comment_message_icon :

				Intent userHomeIntent = new Intent(mContext, UserHomeActivity.class);
				userHomeIntent.putExtra("userId", details.getAid());
				mContext.startActivity(userHomeIntent);
				break;

			// Opens the commented item by its main id. An id matching no case does nothing.
			case R.id.comment_message_reference :

				replyIntent.putExtra("imageid", details.getMainid());
				mContext.startActivity(replyIntent);
				break;

		}
	}
}
