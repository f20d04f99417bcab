/*
 * Shows the user's best game score and when it was set, in a white row 73 dp high inflated from a
 * layout. The data constructor fills the score with a 分 suffix and formats the time with
 * Tools.convertTime. The XML constructor has no data, so it leaves both fields empty.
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
import com.valnefen.purchase.util.Tools;

/**
 * 我的最高纪录 数据控件
 */
public class GameMyRankingView extends RelativeLayout implements IConstants {
    private Context mContext;
    private LayoutInflater mInflater;

    private TextView mUserScore;
    private TextView mUserTime;

    private GameTaskScoreRank mRankData;

    public GameMyRankingView(Context context, GameTaskScoreRank data) {
        super(context);
        mRankData = data;
        init(context);
    }

    public GameMyRankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_my_rank, this);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Replaces any layout params from XML with full width and 73 dp height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 73)));
        mUserScore = (TextView) findViewById(R.id.my_ranking_soce);
        mUserTime = (TextView) findViewById(R.id.my_ranking_time);
        // Runs after both TextViews are found, since setupViews writes to them.
        setupViews();
    }

    private void setupViews() {
        if (mRankData != null) {
            mUserScore.setText(mRankData.getScore() + "分");
            // getTime holds seconds as a decimal string and is multiplied by 1000 because
            // convertTime expects milliseconds; "60" becomes 60000. A non-numeric value throws
            // NumberFormatException.
            mUserTime.setText(Tools.convertTime(Long.parseLong(mRankData.getTime()) * 1000l));
        }
    }

}
