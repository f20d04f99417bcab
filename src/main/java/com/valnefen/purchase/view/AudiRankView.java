/*
 * Shows a ranking block of PraiseItemView rows: one "mine" row, two hot rows and two new rows,
 * plus section tips and a divider line. Callers set the mode with initRankType and the task id
 * with initRankId, then pass the lists to the four-argument setRankData. That method hides the
 * rows and shows again only those that have data. The mode decides which lists are read and what
 * status each row is given, and while the type stays 0 setRankData changes nothing.
 * addPraiseItemClickView hands one listener to all five rows.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.PraiseRankActivity;
import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IPraiseItemClickListener;
import com.valnefen.purchase.utils.Tools;

public class AudiRankView extends LinearLayout implements IConstants {

    /**
     * Mode values tested by setRankData; RANK_AUDI and RANK_TEST share one layout path.
     */
    public static final int RANK_AUDI = 1;
    public static final int RANK_TEST = 2;
    public static final int RANK_PRAISE = 3;
    private Context mContext;
    /**
     * 0 matches no mode, so setRankData has no effect until initRankType sets one of the
     * constants.
     */
    private int mType = 0;
    /**
     * Only read when the see-all link is tapped, so it may be set before or after setRankData.
     */
    private int mTaskId = 0;
    private PraiseItemView mHot1, mHot2, mNew1, mNew2, mMine;
    private TextView mTvHot,mTvNew;
    /**
     * mView is the inflated root; because inflate attaches to this, it is this view, and the
     * see-all tip views are looked up through it later.
     */
    private View mView,mHotLine;

    public AudiRankView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public AudiRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public AudiRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(mContext.getResources().getColor(R.color.common_activity_background));
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_audi_task_rank, this);
        mView = v;
        mMine = (PraiseItemView)v.findViewById(R.id.view_audi_rank_mine);
        mHot1 = (PraiseItemView)v.findViewById(R.id.view_audi_rank_hot1);
        mHot2 = (PraiseItemView)v.findViewById(R.id.view_audi_rank_hot2);
        mNew1 = (PraiseItemView)v.findViewById(R.id.view_audi_rank_new1);
        mNew2 = (PraiseItemView)v.findViewById(R.id.view_audi_rank_new2);
        mTvHot = (TextView)v.findViewById(R.id.view_audi_rank_hot_tip);
        mTvNew = (TextView)v.findViewById(R.id.view_audi_rank_new_tip);
        mHotLine = v.findViewById(R.id.view_audi_rank_hot_line);
    }

    /**
     *
     * @param type 为RANK_AUDI, RANK_PRAISE, RANK_TEST 之一
     */
    public void initRankType(int type) {
        mType = type;
    }

    /**
     * 初始化相关id，根据不同类型，传入不同的id
     * @param taskid 任务id
     */
    public void initRankId(int taskid) {
        mTaskId = taskid;
    }

    /**
     *
     * @param minelist PraiseDataBean[]
     * @param hotlist PraiseDataBean[]
     * @param newlist PraiseDataBean[]
     */
    public void setRankData(PraiseDataBean[] minelist, PraiseDataBean[] hotlist, PraiseDataBean[] newlist) {
    }

    /**
     * The four-argument form does the work; userStatus is passed to the mine row and, in praise
     * mode, chooses between the ranked layout (0) and the unranked one.
     */
    public void setRankData(PraiseDataBean[] minelist, PraiseDataBean[] hotlist, PraiseDataBean[] newlist, int userStatus) {
        if(mType == RANK_AUDI || mType == RANK_TEST) {
            // When all three lists are null or empty, only the divider stays: every row and tip is
            // hidden and the mine row gets null data with status -1, while its own visibility is
            // left as it was.
            if((minelist == null || minelist.length == 0) && (hotlist == null || hotlist.length == 0) && (newlist == null || newlist.length == 0)) {
                mHotLine.setVisibility(VISIBLE);
                mHot1.setVisibility(GONE);
                mHot2.setVisibility(GONE);
                mNew1.setVisibility(GONE);
                mNew2.setVisibility(GONE);
                mTvHot.setVisibility(GONE);
                mTvNew.setVisibility(GONE);
                mMine.setPraiseData(null,false, -1 ,mType);
                return;
            }
            // minelist的数据
            if(minelist == null || minelist.length == 0) {
                // Only minelist[0] is shown. The divider appears only when there is no mine row,
                // so the two are never visible together.
                mMine.setVisibility(GONE);
                mHotLine.setVisibility(VISIBLE);
            }else {
                mHotLine.setVisibility(GONE);
                mMine.setVisibility(VISIBLE);
                mMine.setPraiseData(minelist[0],true, userStatus,mType);
            }
            // Rows are hidden first so rows shown by an earlier call do not stay visible when the
            // new lists are shorter.
            mHot1.setVisibility(GONE);
            mHot2.setVisibility(GONE);
            mNew1.setVisibility(GONE);
            mNew2.setVisibility(GONE);
            // Each tip is shown exactly when its list has at least one entry.
            if(hotlist == null || hotlist.length == 0) {
                mTvHot.setVisibility(GONE);
            }else {
                mTvHot.setVisibility(VISIBLE);
            }
            if(newlist == null || newlist.length == 0) {
                mTvNew.setVisibility(GONE);
            }else {
                mTvNew.setVisibility(VISIBLE);
            }
            // hot数据
            PraiseItemView[] hotRows = {mHot1, mHot2};
            PraiseItemView[] newRows = {mNew1, mNew2};
            int i = 0;
            // At most two entries per list are used, and each row gets status -1. For example, a
            // hot list of length 1 shows mHot1 and leaves mHot2 hidden.
            for(i = 0; hotlist != null && i < hotlist.length && i< 2; i++) {
                hotRows[i].setVisibility(VISIBLE);
                hotRows[i].setPraiseData(hotlist[i], false, -1, mType);
            }
            // new数据
            for(i = 0; newlist != null && i < newlist.length && i< 2; i++) {
                newRows[i].setVisibility(VISIBLE);
                newRows[i].setPraiseData(newlist[i], false, -1, mType);
            }
        }else if(mType == RANK_PRAISE) {
            if((minelist== null || minelist.length == 0) && (hotlist == null || hotlist.length == 0) && (newlist == null || newlist.length == 0)) {
                mHotLine.setVisibility(VISIBLE);
                mHot1.setVisibility(GONE);
                mHot2.setVisibility(GONE);
                mNew1.setVisibility(GONE);
                mNew2.setVisibility(GONE);
                mTvHot.setVisibility(GONE);
                mTvNew.setVisibility(GONE);
                mMine.setPraiseData(null,false, -1 ,mType);
                return;
            }else if(userStatus == 0) { // 有排名
                mHotLine.setVisibility(GONE);
                mMine.setVisibility(GONE);
                mHot1.setVisibility(GONE);
                mHot2.setVisibility(GONE);
                mNew1.setVisibility(GONE);
                mNew2.setVisibility(GONE);
                mTvHot.setVisibility(GONE);
                mTvNew.setVisibility(GONE);
                // 我的排名
                if(minelist== null || minelist.length == 0) {

                } else {
                    mMine.setVisibility(VISIBLE);
                    mMine.setPraiseData(minelist[0], true, userStatus,mType);
                }
                // 查看所有排名
                View line = mView.findViewById(R.id.view_audi_rank_tip_line);
                RelativeLayout tip = (RelativeLayout) mView.findViewById(R.id.view_audi_rank_tip_layout);
                TextView vSeeAll = (TextView)mView.findViewById(R.id.view_audi_rank_see_all);
                // A new listener is set on every call. It opens PraiseRankActivity with the task
                // id as a string extra named taskid, reading mTaskId at tap time.
                vSeeAll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PraiseRankActivity.class);
                        intent.putExtra("taskid",""+mTaskId);
                        mContext.startActivity(intent);
                    }
                });
                // 设置分割线
                if(minelist!= null && minelist.length != 0 && hotlist != null && hotlist.length != 0) {
                    line.setVisibility(VISIBLE);
                    tip.setVisibility(VISIBLE);
                }else {
                    line.setVisibility(VISIBLE);
                    tip.setVisibility(VISIBLE);
                }
                // hot数据
                PraiseItemView[] array = {mHot1, mHot2, mNew1, mNew2};
                // Up to four hot entries fill mHot1, mHot2, mNew1 and mNew2 in that order with
                // status -1-i, so the rows get -1 to -4. For a hot list of 3, mHot1 gets -1, mHot2
                // -2 and mNew1 -3, and mNew1 also gains an 18dp top margin.
                for(int i = 0; hotlist != null && i < hotlist.length && i < 4; i++) {
                    if(mNew1 == array[i]) {
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mNew1.getLayoutParams();
                        layoutParams.topMargin = Tools.dip2px(mContext,18);
                        mNew1.setLayoutParams(layoutParams);
                    }
                    array[i].setVisibility(VISIBLE);
                    array[i].setPraiseData(hotlist[i], false, -1-i, mType);
                }
            } else {    // 没有排名
                // minelist的数据
                if(minelist == null || minelist.length == 0) {
                    // Unranked layout follows the audi/test path, except that the hot and new rows
                    // get status 0 instead of -1.
                    mMine.setVisibility(GONE);
                    mHotLine.setVisibility(VISIBLE);
                }else {
                    mHotLine.setVisibility(GONE);
                    mMine.setVisibility(VISIBLE);
                    mMine.setPraiseData(minelist[0],true, userStatus,mType);
                }
                mHot1.setVisibility(GONE);
                mHot2.setVisibility(GONE);
                mNew1.setVisibility(GONE);
                mNew2.setVisibility(GONE);
                if(hotlist == null || hotlist.length == 0) {
                    mTvHot.setVisibility(GONE);
                }else {
                    mTvHot.setVisibility(VISIBLE);
                }
                if(newlist == null || newlist.length == 0) {
                    mTvNew.setVisibility(GONE);
                }else {
                    mTvNew.setVisibility(VISIBLE);
                }
                // hot数据
                PraiseItemView[] hotRows = {mHot1, mHot2};
                PraiseItemView[] newRows = {mNew1, mNew2};
                int i = 0;
                for(i = 0; hotlist != null && i < hotlist.length && i< 2; i++) {
                    hotRows[i].setVisibility(VISIBLE);
                    hotRows[i].setPraiseData(hotlist[i], false, 0, mType);
                }
                // new数据
                for(i = 0; newlist != null && i < newlist.length && i< 2; i++) {
                    newRows[i].setVisibility(VISIBLE);
                    newRows[i].setPraiseData(newlist[i], false, 0, mType);
                }
            }
            
        }
    }

    /**
     * The same listener object is registered on all five rows, including the mine row.
     */
    public void addPraiseItemClickView(IPraiseItemClickListener listener) {
        mHot1.addPraiseClickListener(listener);
        mHot2.addPraiseClickListener(listener);
        mNew1.addPraiseClickListener(listener);
        mNew2.addPraiseClickListener(listener);
        mMine.addPraiseClickListener(listener);
    }
}
