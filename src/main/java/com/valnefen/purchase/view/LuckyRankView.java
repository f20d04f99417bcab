/*
 * Renders a vertical list of lucky-draw rank rows from an array of LuckRankBean. addRankData
 * clears the layout and inflates one row per entry, capped at ten. Each row's avatar gets its own
 * listener that holds that entry's uid. A tap goes through openUserHome, which checks the login
 * flag in RebatePreferencesUtils and then opens either the login screen or that user's home
 * screen.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.bean.LuckRankBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.Tools;

/**
 * Description: 幸运大转盘排行榜
 */
public class LuckyRankView extends LinearLayout implements IConstants {

	/**
	 * Kept from construction so rows can be inflated, and activities started, from it later.
	 */
	private Context mContext;
	private RebatePreferencesUtils mPf;

	public LuckyRankView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public LuckyRankView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public LuckyRankView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initViews();
	}

	/**
	 * All three constructors call this, so mPf exists before any avatar tap can reach
	 * openUserHome.
	 */
	private void initViews() {
		mPf = new RebatePreferencesUtils(mContext);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.color.luck_draw_rank_background);
	}

	/**
	 * Replaces the whole list on each call, and null or empty input leaves the view empty. For
	 * example, 15 entries give 10 rows and 4 entries give 4 rows.
	 */
	public void addRankData(LuckRankBean[] data) {
		removeAllViews();
		if (data != null && data.length != 0) {
			// show at most 10 entries
			int length = 10 <= data.length ? 10 : data.length;

			for (int i = 0; i < length; i++) {
				View rankView = LayoutInflater
						.from(mContext)
						.inflate(R.layout.view_lucky_rank, null);
				View lineView = rankView
						.findViewById(R.id.view_lucky_rank_line);
				RebateImageView avatar = (RebateImageView) rankView
						.findViewById(R.id.view_lucky_rank_avatar);
				TextView name = (TextView) rankView
						.findViewById(R.id.view_lucky_rank_name);
				TextView score = (TextView) rankView
						.findViewById(R.id.view_lucky_rank_price);
				TextView time = (TextView) rankView
						.findViewById(R.id.view_lucky_rank_time);

				// The divider is hidden on the first row, so separators appear only between rows.
				// On API 11 and later, the other rows draw it with a software layer.
				if (i == 0) {
					lineView.setVisibility(View.GONE);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						lineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
				}

				avatar.setImageUrl(data[i].avatar);
				name.setText(data[i].username);
				score.setText("获奖金额:" + data[i].score + "C币");
				// time holds seconds as a decimal string and is scaled to milliseconds for
				// Tools.getDay. A null or non-numeric value throws NumberFormatException and ends
				// the loop, and rows added before it stay in place.
				time.setText(Tools.getDay(Long.parseLong(data[i].time) * 1000));

				// A new listener per row captures that row's uid, so each avatar opens its own
				// user.
				avatar.setOnClickListener(new AvatarClickListener(data[i].uid));

				addView(rankView);
			}
		}
	}

	private class AvatarClickListener implements View.OnClickListener {

		String mUid;

		public AvatarClickListener(String uid) {
			mUid = uid;
		}

		@Override
		public void onClick(View v) {
			openUserHome(mUid);
		}
	}

	/**
	 * A logged-out user is sent to the login screen and the uid is dropped. Otherwise the uid
	 * travels as the userId extra.
	 */
	private void openUserHome(String uid) {
		if (!mPf.isLogin()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, UserHomeActivity.class);
			intent.putExtra("userId", uid);
			mContext.startActivity(intent);
		}
	}
}
