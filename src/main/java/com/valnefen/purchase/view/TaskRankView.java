/*
 * Lists up to 20 ranking rows, each showing an avatar, a user name and either a coin amount or a
 * time. updateRank records the server time and parses the JSON array into RankData entries. It
 * passes them to updatRank, which copies them into rankList and rebuilds the child rows only when
 * at least one entry arrived. A null array instead clears the list and shows one item with its
 * no-data panel visible. Time rows are formatted against mServerTime, so the server time must be
 * set before updatRank formats them.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.util.GlobalFunc;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskRankView extends LinearLayout {

    private List<RankData> rankList;
    private List<View> rankView;

    private Context context;
    private LayoutInflater inflater;

    private Long mServerTime;

    /**
     * One ranking row. Every field starts as an empty string, and user_monty is filled only for
     * money rankings, user_time otherwise.
     */
    public class RankData {
        String img_url = "";
        String user_name = "";
        String user_monty = "";
        String user_time = "";
    }

    public TaskRankView(Context context) {
        super(context);
        this.context = context;
        rankList = new ArrayList<RankData>();
        inflater = LayoutInflater.from(context);
    }

    public TaskRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rankList = new ArrayList<RankData>();
        inflater = LayoutInflater.from(context);
    }

    public TaskRankView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        rankList = new ArrayList<RankData>();
        inflater = LayoutInflater.from(context);
    }

    public void updatRank(List<RankData> trankList) {
        rankList.clear();
        int i;
        // bupdate becomes true only when the incoming list has an entry. An empty list therefore
        // empties rankList but leaves the rows already on screen.
        boolean bupdate = false;
        for (i = 0; i < trankList.size(); i++) {
            bupdate = true;
            rankList.add(trankList.get(i));
        }
        if (bupdate) {
            removeAllViews();
            for (i = 0; i < rankList.size(); i++) {
                View v = inflater.inflate(R.layout.subview_rank_view_item, null);
                RoundImageView rivUserImage = (RoundImageView) v.findViewById(R.id.rivUser);
                TextView tvUserName = (TextView) v.findViewById(R.id.tvUserName);
                TextView tvUserMoney = (TextView) v.findViewById(R.id.tvUserMoney);
                GlobalFunc.loadImage(rankList.get(i).img_url, rivUserImage, MyApplication.userOpt);
                tvUserName.setText(rankList.get(i).user_name);
                // A non-empty amount marks a money row. It must parse as an int and is shown with
                // a leading plus sign and the coin unit in green. Otherwise the row shows its time
                // in grey.
                if (rankList.get(i).user_monty.length() > 0) {
                    int iMoney = Integer.parseInt(rankList.get(i).user_monty);
                    tvUserMoney.setText("+  " + iMoney + "C币");
                    tvUserMoney.setTextColor(Color.rgb(66, 188, 0));
                } else {
                    // addtime is in seconds, so it is multiplied by 1000 to get the milliseconds
                    // Date expects.
                    long tm = Long.parseLong(rankList.get(i).user_time) * 1000;
                    Date d = new Date(tm);
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
                    Date d1 = new Date(mServerTime);
                    String serTime = sf.format(d1);
                    String itemTime = sf.format(d);
                    // Both instants are formatted to year-month-day and compared as strings. An
                    // item from the same calendar day as the server time shows month, day and
                    // hour:minute. An item from any other day shows month and day only.
                    if (serTime.equals(itemTime)) {
                        sf = new SimpleDateFormat("MM月dd日 HH:mm");
                        itemTime = sf.format(d);
                    } else {
                        sf = new SimpleDateFormat("MM月dd日");
                        itemTime = sf.format(d);
                    }
                    tvUserMoney.setText(itemTime);
                    tvUserMoney.setTextColor(Color.rgb(120, 120, 120));
                }
                this.addView(v);
            }
            invalidate();
        }
    }

    public void updateRank(JSONArray jsonArray, boolean haveMoney, Long serverTime) {
        mServerTime = serverTime;
        if (jsonArray != null) {
            List<RankData> trankList = new ArrayList<RankData>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries past index 19 are skipped, which caps the list at 20 rows.
                if (i < 20) {
                    RankData data = new RankData();
                    try {
                        data.img_url = ((JSONObject) (jsonArray.get(i))).getString("avatar");
                        data.user_name = ((JSONObject) (jsonArray.get(i))).getString("username");
                        if (haveMoney) {
                            data.user_monty = ((JSONObject) (jsonArray.get(i))).getString("totalprice");
                        } else {
                            data.user_time = ((JSONObject) (jsonArray.get(i))).getString("addtime");
                        }
                        trankList.add(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
            updatRank(trankList);
        } else {
            rankList.clear();
            removeAllViews();
            // The row layout also serves as the empty state: its data panel is hidden and its
            // no-data panel shown.
            View v = inflater.inflate(R.layout.subview_rank_view_item, null);
            RelativeLayout relData = (RelativeLayout) v.findViewById(R.id.rel_rank_data);
            RelativeLayout relNoData = (RelativeLayout) v.findViewById(R.id.rel_rank_no_data);
            relData.setVisibility(GONE);
            relNoData.setVisibility(VISIBLE);
            this.addView(v);
            invalidate();
        }
    }
}
