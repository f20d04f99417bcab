/*
 * Shows one row of a game score ranking, with an avatar, a score and a user name taken from a
 * GameTaskScoreRank. Both constructors inflate the same layout and fix the row to full width, 73dp
 * tall, on a white background. They then look up the three child views. Only the data constructor
 * has a rank to show, so the attribute constructor leaves the children as the layout defines them.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GameTaskScoreRank;
import com.valnefen.purchase.util.DensityUtil;

public class GameRankingView extends RelativeLayout implements IConstants {
	/**
	 * Corner radius in dp for the rounded avatar; setupViews converts it with DensityUtil.dip2px
	 * before passing it on.
	 */
	private final int USER_ICON_RADIUS = 17;
	
	private RebateImageView mUserIcon;
	private TextView mUserScore;
	private TextView mUserName;
	
	private Context mContext;
	private LayoutInflater mInflater;
	private GameTaskScoreRank mRankData;
	
	public GameRankingView(Context context, GameTaskScoreRank data) {
		super(context);
		// The data must be stored before init runs, because init ends by calling setupViews, which
		// reads it.
		mRankData = data;
		init(context);
	}
	
	public GameRankingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mInflater.inflate(R.layout.view_game_ranking_view, this);
		
				setBackgroundColor(getResources().getColor(R.color.white));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 73));
		setLayoutParams(params);
		
		mUserIcon = (RebateImageView)findViewById(R.id.ranking_user_icon);
		mUserScore = (TextView)findViewById(R.id.ranking_score);
		mUserName = (TextView)findViewById(R.id.ranking_username);
		
		setupViews();
	}
	
	private void setupViews() {
		// With no rank data, as when inflated from XML, none of the child views are filled in.
		if (mRankData != null) {
			mUserIcon.setRoundImageUrl(mRankData.getAvatar(), DensityUtil.dip2px(mContext, USER_ICON_RADIUS));
			// The score is shown with the character 分 appended, so a score of 120 reads "120分".
			mUserScore.setText(mRankData.getScore() + "分");
			mUserName.setText(mRankData.getUsername());
		}
	}

}
