/*
 * Shows the comments on one item, or a single placeholder row when there are none. Each row layout
 * contains both a no-data area and a data area, and getView shows one and hides the other. The
 * no-data area holds an EmptyView given the item's image id, and the data area holds the avatar,
 * name, relative time and content. Content that answers another user is shown through
 * MixedTextView with a reply prefix and @name marked as a link. Tapping a row or its text reports
 * the position to the IEvaluateClickListener, and tapping the avatar opens the commenter's home
 * screen.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.bean.EvaluateInfoBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IEvaluateClickListener;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.EmptyView;
import com.valnefen.purchase.view.MixedTextView;
import com.valnefen.purchase.view.RebateImageView;

import java.util.List;

public class EvaluateInfoAdapter extends BaseAdapter implements IConstants {

	private List<EvaluateInfoBean> mDatas;
	private Activity mActivity;
	private IEvaluateClickListener mListener;
	/**
	 * Handed to the EmptyView so the placeholder row can refer to the item being commented on.
	 */
	private String mImageId;

	public EvaluateInfoAdapter(Activity activity, IEvaluateClickListener listener, String imageId) {
		super();
		this.mActivity = activity;
		this.mListener = listener;
		this.mImageId = imageId;
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, the placeholder. Zero comments gives a count
		// of 1, and five comments gives 5.
		return (mDatas == null || mDatas.size() == 0) ? 1 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder row, so callers must check before casting.
		return (mDatas == null || mDatas.size() == 0) ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_evaluate_info, null);

			mHolder = new ViewHolder();
			mHolder.mNoDataLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_evaluate_info_no_data);
			mHolder.mEmpty = (EmptyView) convertView.findViewById(R.id.list_item_evaluate_empty);
			mHolder.mHaveDataLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_evaluate_info_have_data);
			mHolder.mAvatar = (RebateImageView) convertView.findViewById(R.id.list_item_evaluate_info_avatar);
			mHolder.mName = (TextView) convertView.findViewById(R.id.list_item_evaluate_info_name);
			mHolder.mTime = (TextView) convertView.findViewById(R.id.list_item_evaluate_info_time);
			mHolder.mContent = (MixedTextView) convertView.findViewById(R.id.list_item_evaluate_info_evaluate_content);
			mHolder.mBottomLine = convertView.findViewById(R.id.list_item_evaluate_info_bottom_line);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// This uses the same empty test as getCount, so the single placeholder row always takes
		// this branch.
		if (mDatas == null || mDatas.size() == 0) {
			mHolder.mNoDataLayout.setVisibility(View.VISIBLE);
			mHolder.mEmpty.setTaskImageId(mImageId);
			mHolder.mHaveDataLayout.setVisibility(View.GONE);
		} else {

			mHolder.mHaveDataLayout.setVisibility(View.VISIBLE);
			mHolder.mNoDataLayout.setVisibility(View.GONE);

			mHolder.mAvatar.setImageUrl(mDatas.get(position).avatar);
			mHolder.mName.setText(mDatas.get(position).username);
			long time = Long.parseLong(mDatas.get(position).addtime) * 1000;
			// addtime is in seconds, and Tools.getTime receives milliseconds.
			mHolder.mTime.setText(Tools.getTime(time));
			boolean isReply = false;
			String rid = mDatas.get(position).rid;
			// A row counts as a reply only when rid has at least 5 characters; "12345" qualifies,
			// while "0" and null do not.
			if (rid != null && rid.length() >= 5) {
				isReply = true;
			}
			// The reply form needs both a non-empty rname and a qualifying rid; otherwise the
			// plain content is shown.
			if (mDatas.get(position).rname != null && mDatas.get(position).rname.length() > 0 && isReply) {
				// The mixed text is cleared before the link string is set and the new text
				// applied. The $-delimited "@name" in the text matches the string passed to
				// setLinkDisplayString.
				mHolder.mContent.setMixedText("");
				mHolder.mContent.setLinkDisplayString("@" + mDatas.get(position).rname);
				mHolder.mContent.setMixedText("回复$@" + mDatas.get(position).rname + "$:" + mDatas.get(position).content);
				
			} else {
				mHolder.mContent.setMixedText("");
				mHolder.mContent.setText(mDatas.get(position).content);
			}

			// Listeners are rebuilt on every bind so they capture this row's uid and position
			// rather than the recycled view's earlier item.
			mHolder.mAvatar.setOnClickListener(new AvatarClickListener(mDatas.get(position).uid));
			OnLayoutClickListener listener = new OnLayoutClickListener(position);
			mHolder.mHaveDataLayout.setOnClickListener(listener);
			// Also registered on the content, so a tap on the text reports the same position as a
			// tap elsewhere in the row.
			mHolder.mContent.addClickListener(listener, null);
			mHolder.mContent.setTag(mDatas.get(position).rid);


			// The last row gets a 12dp-tall bottom drawable, and other rows get a 1px line
			// indented 10dp. Both sit 15dp below the content. The layout params are replaced on
			// every bind because a recycled row can move between these two cases.
			if (position == mDatas.size() - 1) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Tools.dip2px(mActivity, 12));
				params.topMargin = Tools.dip2px(mActivity, 15);
				mHolder.mBottomLine.setBackgroundResource(R.drawable.list_bottom_line_bg);
				params.addRule(RelativeLayout.BELOW, R.id.list_item_evaluate_info_evaluate_content);
				mHolder.mBottomLine.setLayoutParams(params);

			} else {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
				params.topMargin = Tools.dip2px(mActivity, 15);
				params.leftMargin = Tools.dip2px(mActivity, 10);
				mHolder.mBottomLine.setBackgroundResource(R.color.common_line);
				params.addRule(RelativeLayout.BELOW, R.id.list_item_evaluate_info_evaluate_content);
				mHolder.mBottomLine.setLayoutParams(params);
			}
		}
		return convertView;
	}

	public void setData(List<EvaluateInfoBean> data) {
		// Replaces the list by reference without notifying. A null or empty list puts the adapter
		// into placeholder mode.
		this.mDatas = data;

	}

	private class ViewHolder {
		private RelativeLayout mNoDataLayout;
		private RelativeLayout mHaveDataLayout;
		private EmptyView mEmpty;
		private RebateImageView mAvatar;
		private TextView mName;
		private TextView mTime;
		private MixedTextView mContent;
		private View mBottomLine;
	}
	
	private class OnLayoutClickListener implements View.OnClickListener {
		/**
		 * The position is fixed when getView creates the listener.
		 */
		private int mPos = 0;
		MixedTextView mMixText;

		public OnLayoutClickListener(int pos) {
			mPos = pos;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onEvaluateClick(mPos);
			}
		}
		
	}

	private class AvatarClickListener implements View.OnClickListener {
		String mUid;

		public AvatarClickListener(String mUid) {
			super();
			this.mUid = mUid;
		}

		@Override
		public void onClick(View v) {
			// Opens the commenter's home screen, using the uid captured when the row was bound.
			Intent intent = new Intent(mActivity, UserHomeActivity.class);
			intent.putExtra("userId", mUid);
			mActivity.startActivity(intent);
		}

	}
}
