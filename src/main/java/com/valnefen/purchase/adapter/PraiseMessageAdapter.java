/*
 * Binds a list of praise messages to rows that show the sender's avatar, name, a time label and a
 * text naming the praised task. getView inflates or reuses a row through a ViewHolder kept in the
 * view's tag, then fills it from the message at that position. Tapping the content text opens
 * TaskInfoActivity for that message's task through an IPraiseClickListener built on each bind.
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
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.model.PraiseMessageDetails;
import com.valnefen.purchase.util.Tools;
import com.valnefen.purchase.view.RebateImageView;

import java.util.List;

public class PraiseMessageAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	
	private List<PraiseMessageDetails> mMessages;
	
	private Context mContext;
	
	private long mServerTime;
	
	/**
	 * The server time given here is the fixed reference that every row's message time is compared
	 * against; the list is kept by reference, not copied.
	 */
	public PraiseMessageAdapter(Context context,long time,List<PraiseMessageDetails> data) {
		mContext = context;
		mServerTime = time;
		mMessages = data;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mMessages.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated only when there is no view to recycle; the holder set as the tag
		// lets later binds skip the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_praise_message_list_item, null);
			holder = new ViewHolder();
			holder.userIcon = (RebateImageView)convertView.findViewById(R.id.praise_message_list_item_user_icon);
			holder.username = (TextView)convertView.findViewById(R.id.praise_message_list_item_username);
			holder.time = (TextView)convertView.findViewById(R.id.praise_message_list_item_time);
			holder.content = (TextView)convertView.findViewById(R.id.praise_message_list_item_content);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		PraiseMessageDetails message = mMessages.get(position);
		
		holder.userIcon.setRoundImageUrl(message.getAvatar(), 17.0F);
		holder.username.setText(message.getUsername());
		// The message time is a string, so it is parsed before use; a null or non-numeric value
		// makes Long.parseLong throw and the row fails to bind.
		holder.time.setText(Tools.checkPraiseMessageTime(mServerTime, Long.parseLong(message.getTime())));
		String text = mContext.getResources().getString(R.string.praise_message_content);
		holder.content.setText(String.format(text, message.getTaskname()));
		// A new listener is made on every bind, so a recycled row opens the task of the message it
		// now shows, not the one it showed before.
		holder.content.setOnClickListener(new IPraiseClickListener(message.getTaskid()));
		return convertView;
	}
	
	class ViewHolder {
		RebateImageView userIcon;              //头像
		TextView username;                     //用户名
		TextView time;                         //时间
		TextView content;                      //评价了<<任务名称>>额审核中
	}
	
	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setPraiseMessageData(List<PraiseMessageDetails> data){
		mMessages = data;
	}
	
	public class IPraiseClickListener implements View.OnClickListener{
		private String mTaskId;
		
		public IPraiseClickListener(String taskId) {
			mTaskId = taskId;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, TaskInfoActivity.class);
			// The id goes under "task_id" and the type as the string "6"; RadioAdapter opens the
			// same activity with other keys ("taskid" and an int "type").
			intent.putExtra("task_id", mTaskId);
			intent.putExtra("task_type", "6");
			mContext.startActivity(intent);
		}
		
	}
}
