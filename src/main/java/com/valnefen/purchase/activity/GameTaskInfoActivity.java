/*
 * Shows one game task's details: a header image, numbered introduction lines, screenshot
 * thumbnails and one of two ranking lists, with share and start buttons at the bottom. onCreate
 * reads the task id and binds the views. onResume fetches the task only while the shared
 * GlobalVar.taskInfoNeedUpdate flag is set and the network is up, and clears the flag so later
 * resumes skip the request. A response with state 1 stores the task in mGameInfo, and setupViews
 * fills the image, introduction, screenshots and ranking from it. Most buttons need the network, a
 * login and a loaded mGameInfo; mCurrentRanking picks the list initRanking draws and the tab
 * checkRankingType marks.
 */
package com.valnefen.purchase.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GameTask;
import com.valnefen.purchase.model.GameTaskScoreRank;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.util.DensityUtil;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.util.Tools;
import com.valnefen.purchase.view.GameMyRankingView;
import com.valnefen.purchase.view.GameRankingView;
import com.valnefen.purchase.view.HeadView;
import com.valnefen.purchase.view.LoadingView;
import com.valnefen.purchase.view.RebateImageView;
import com.valnefen.purchase.wxapi.UMengShare;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * 游戏任务内容界面
 */
public class GameTaskInfoActivity extends BaseActivity implements IConstants, View.OnClickListener {
    private LoadingView mLoading;            //初始化加载界面
    private HeadView    mHead;                 //Head界面

    private GameTask                mGameInfo;                            //游戏信息
    private String                  mTaskId;                              //游戏的任务ID
    private LinearLayout            mGameIntroduceContainer = null;       //游戏的介绍层
    private LinearLayout            mGameScreenShotContainer = null;      //游戏的截屏层
    private RebateImageView         mGameImage;                           //游戏的图片

    private LinearLayout            mRankContainer = null;                //排行榜的Container
    private TextView                mScoreRank;                           //分数榜
    private TextView                mIncomeRank;                          //收益榜
    /**
     * 2 selects the score tab and the score order list; 1 selects the income tab and the score
     * history list. Starting at 2 makes the score tab the default.
     */
    private int                     mCurrentRanking = 2;                  //当前排行榜

    private LinearLayout           mShareCircle;                          //分享到朋友圈
    private LinearLayout           mShareQQ;                              //分享到QQ好友
    private LinearLayout           mBegin;                                //开始游戏
    private UMengShare             mShare;                                //UMENG分享

    /**
     * Placeholder shown when offline or when the fetch fails; tapping it retries the fetch if the
     * network is back.
     */
    private LinearLayout            game_linNothing;                      //断网

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        // Set here so the first onResume fetches the task; onResume clears it after starting the
        // request.
        GlobalVar.taskInfoNeedUpdate = true;
        // banim is inherited; it stays 1 on this screen, and IGamePicClickListener sets it to 2
        // only while starting the image viewer.
        banim = 1;
        setContentView(R.layout.activity_game_task_info);
        // getStringExtra gives null when the extra is missing, and that null id is passed straight
        // to the request.
        mTaskId = getIntent().getStringExtra("task_id");
        mShare = new UMengShare(this);
        // Must run before the network check below, because it assigns game_linNothing.
        bindViews();

        //没有网络的处理
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.networking, Toast.LENGTH_SHORT).show();
            // No request is sent here and the loading view stays up; the flag stays true, so a
            // later resume with network fetches, or a tap on the placeholder retries.
            game_linNothing.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // When offline the flag is left set, so the fetch happens on the first resume that has a
        // connection.
        if (GlobalVar.taskInfoNeedUpdate && NetWorkUtil.isNetworkAvailable(this)) {
            GlobalVar.taskInfoNeedUpdate = false;
            getGameTaskInfo();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void bindViews() {
        mHead    = (HeadView) findViewById(R.id.game_head);
        mLoading = (LoadingView) findViewById(R.id.game_loading);
        // Shown from the start; only the request's onFinish or onFailure hides it.
        mLoading.setVisibility(View.VISIBLE);
        mGameImage = (RebateImageView) findViewById(R.id.game_content_top_image);
        mGameIntroduceContainer   = (LinearLayout) findViewById(R.id.game_content_info_text_layout);
        mGameScreenShotContainer  = (LinearLayout) findViewById(R.id.game_content_screen_shots_container);
        mRankContainer            = (LinearLayout) findViewById(R.id.game_content_rank_container);
        mScoreRank                = (TextView) findViewById(R.id.game_content_score_rank);
        mIncomeRank               = (TextView) findViewById(R.id.game_content_income_rank);

        mShareCircle              = (LinearLayout) findViewById(R.id.game_bottom_share_circle);
        mShareQQ                  = (LinearLayout) findViewById(R.id.game_bottom_share_qq);
        mBegin                    = (LinearLayout) findViewById(R.id.game_bottom_begin);
        game_linNothing           = (LinearLayout) findViewById(R.id.game_linNothing);
        // 图片高度按屏幕宽度等比缩放
        WindowManager wm = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
        // Height keeps a 47:60 ratio to the screen width, e.g. a 1080 px wide screen gives 1080 *
        // 47 / 60 = 846 px.
        double height = (47/60d)*wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)height);
        mGameImage.setLayoutParams(params);

        mHead.setOnHeadViewClickListener(this);
        mScoreRank.setOnClickListener(this);
        mIncomeRank.setOnClickListener(this);
        mShareCircle.setOnClickListener(this);
        mShareQQ.setOnClickListener(this);
        mBegin.setOnClickListener(this);
        game_linNothing.setOnClickListener(this);

        // Marks the default tab before data arrives; initRanking is not called here because
        // mGameInfo is still null.
        checkRankingType();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left_layout:
                finish();
                break;
            case R.id.game_bottom_share_circle:
                if(!Tools.isNetworkEnable(this)){
                    Toast.makeText(GameTaskInfoActivity.this, getResources().getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
                    break;
                }
                // pf is inherited. When logged out the tap only opens LoginActivity and nothing is
                // shared; the user must tap again after logging in.
                if(!pf.isLogin()){
                    Intent iLogin = new Intent(GameTaskInfoActivity.this, LoginActivity.class);
                    startActivity(iLogin);
                }else{
                    if (mGameInfo != null) {
                        String description = null;
                        // The max score is a string parsed as a float: "12.5" picks the text with
                        // the name and score, while "0" or a negative value picks the text with
                        // the name only. A non-numeric string throws NumberFormatException.
                        if (mGameInfo.getMaxScore() != null && Float.parseFloat(mGameInfo.getMaxScore()) > 0) {
                            description = String.format(getResources().getString(R.string.game_share_wx_have_score),
                                    mGameInfo.getName(), mGameInfo.getMaxScore());
                        } else {
                            description = String.format(getResources().getString(R.string.game_share_wx_no_score),
                                    mGameInfo.getName());
                        }
                        // The same description is passed as both of the first two arguments, with
                        // the share URL and the thumbnail URL.
                        mShare.shareToWxc(description,
                                description,
                                mGameInfo.getShareurl(),
                                mGameInfo.getPic_thumb_url(), null);
                    }
                }




                break;
            case R.id.game_bottom_share_qq:
                if(!Tools.isNetworkEnable(this)){
                    Toast.makeText(GameTaskInfoActivity.this, getResources().getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
                    break;
                }
                if(!pf.isLogin()){
                    Intent iLogin = new Intent(GameTaskInfoActivity.this, LoginActivity.class);
                    startActivity(iLogin);
                }else{

                    if (mGameInfo != null) {
                        String description = null;
                        // Same score test as the WeChat branch, but the QQ texts format only the
                        // score, not the name.
                        if (mGameInfo.getMaxScore() != null && Float.parseFloat(mGameInfo.getMaxScore()) > 0) {
                            description = String.format(getResources().getString(R.string.game_share_normal_score),
                                    mGameInfo.getMaxScore());
                        } else {
                            description = getResources().getString(R.string.game_share_normal_no_score);
                        }

                        // The title is built inline from the game name; the description, share URL
                        // and thumbnail follow.
                        mShare.shareToQZone("我正在玩"+mGameInfo.getName()+"游戏任务",
                                description,
                                mGameInfo.getShareurl(),mGameInfo.getPic_thumb_url(),null);
                    }
                }


                break;
            case R.id.game_bottom_begin:{
                if(!Tools.isNetworkEnable(this)){
                    Toast.makeText(GameTaskInfoActivity.this, getResources().getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
                    break;
                }
                if(!pf.isLogin()){
                    Intent iLogin = new Intent(GameTaskInfoActivity.this, LoginActivity.class);
                    startActivity(iLogin);
                    // Stops here so the game is not started until after login.
                    break;
                }
                // 游戏信息尚未加载
                if (mGameInfo == null) {
                    break;
                }


                // 开始游戏的界面
                Intent intent = new Intent(this, GameTaskWebActivity.class);
                intent.putExtra("title", mGameInfo.getName());
                intent.putExtra("pic", mGameInfo.getPic_thumb_url());
                // "url" carries the share URL, while the game's own URL goes in "game_url" below.
                intent.putExtra("url", mGameInfo.getShareurl());
                intent.putExtra("taskid", mGameInfo.getId());
                // Task type is always the fixed string "7" from this screen.
                intent.putExtra("tasktype", "7");
                // isFirst is false only when userstatus parses to 1. A null or non-integer
                // status throws NumberFormatException.
                intent.putExtra("isFirst",Integer.parseInt(mGameInfo.getUserstatus()) != 1 ? true : false);
                intent.putExtra("game_url",mGameInfo.getUrl());
                startActivity(intent);
            }
                break;
            case R.id.game_content_score_rank:
                // Switching tabs updates the selection and redraws the list at once; before the
                // task is loaded initRanking returns without drawing.
                mCurrentRanking = 2;
                checkRankingType();
                initRanking();
                break;
            case R.id.game_content_income_rank:
                mCurrentRanking = 1;
                checkRankingType();
                initRanking();
                break;
            case R.id.game_linNothing:
                if(!Tools.isNetworkEnable(this)){
                    Toast.makeText(GameTaskInfoActivity.this, getResources().getString(R.string.network_invalid), Toast.LENGTH_LONG).show();
                    game_linNothing.setVisibility(View.VISIBLE);
                    break;
                }
                // Shows the loading view again and refetches. onSuccess hides the placeholder and
                // onFailure leaves it showing.
                mLoading.setVisibility(View.VISIBLE);
                getGameTaskInfo();
                break;
            default:
                break;
        }
    }

    /**
     * 获取任务的信息
     */
    private void getGameTaskInfo() {
        String tokenString = null;

        // A logged-out user sends a null token, so the task is still requested.
        if(pf.isLogin())tokenString = pf.getAccessToken();

        HttpUtils_2.getGameTaskInfo(mTaskId, tokenString, new RebateHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the loading view once the request ends.
                mLoading.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // The placeholder lets the user retry by tapping it.
                game_linNothing.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(int statusCode, String content) {
                super.onSuccess(statusCode, content);
                game_linNothing.setVisibility(View.GONE);
                ResponseObject<GameTask> response = GSonHelper.json2GameTask(content);
                // Any state other than 1 leaves the previous mGameInfo and views unchanged, with
                // the placeholder hidden.
                if (response.getState() == 1) {
                    // Parses the content a second time and keeps its data; a null data object
                    // skips the view setup.
                    mGameInfo = GSonHelper.json2GameTask(content).getData();
                    if (mGameInfo != null) {
                        setupViews();
                    }
                }
            }
        });
    }

    /**
     * 初始化游戏信息
     */
    private void setupViews() {
        // Order matters only in that each step reads the mGameInfo already stored by onSuccess.
        mGameImage.setImageUrl(mGameInfo.getPic_url(), R.drawable.img_loading_taskinfo);
        initGameIntroduce();
        initScreenShot();
        initRanking();
    }

    /**
     * 初始化游戏的介绍
     */
    private void initGameIntroduce() {
        // Splits on CRLF; text with no CRLF gives one line, and String.split drops trailing empty
        // strings.
        String[] content = mGameInfo.getContent().split("\r\n");
        TextView textView = null;
        if (content != null && content.length > 0) {
            int size = content.length;

            // Cleared so a refetch replaces the lines instead of adding to them.
            mGameIntroduceContainer.removeAllViews();
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textView = new TextView(this);
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(R.color.game_content_info_text_color));
                textView.setSingleLine(false);
                // Prefixes a two-digit number: indexes 0 to 8 give "01" to "09", then "10" onward,
                // so "A\r\nB" shows as "01A" and "02B".
                textView.setText(i<9 ? "0" + (i+1) + content[i] : (i+1) + content[i]);
                if (i == (size-1)) {
                    // Only the last line gets the 12 dp bottom margin, leaving space below the
                    // block.
                    params.bottomMargin = DensityUtil.dip2px(this, 12);
                }
                textView.setLayoutParams(params);
                mGameIntroduceContainer.addView(textView);
            }
        }
    }

    /**
     * 截屏区域
     */
    @SuppressWarnings("deprecation")
    private void initScreenShot() {
        // Cleared first so a refetch replaces the screenshots instead of appending to them.
        mGameScreenShotContainer.removeAllViews();
        if (mGameInfo.getFximg() != null && mGameInfo.getFximg().size() > 0) {
            // One params object is shared by every thumbnail, each 240 by 390 dp; the right margin
            // is set again each loop to the same 12 dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(this, 240), DensityUtil.dip2px(this, 390));

            RebateImageView view = null;
            List<String> images = mGameInfo.getFximg();
            int size = images.size();
            for (int i = 0; i < size; i++) {
                view = new RebateImageView(this);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                params.rightMargin = DensityUtil.dip2px(this, 12);
                view.setLayoutParams(params);
                view.setImageUrl(images.get(i), R.drawable.app_screen_shots_loading_default);
                mGameScreenShotContainer.addView(view);
                // Each listener keeps its own image URL, so a tap opens the image that was tapped.
                view.setOnClickListener(new IGamePicClickListener(images.get(i)));
            }
        }
    }

    /**
     * 点击图片会放大图片
     */
    private class IGamePicClickListener implements View.OnClickListener {
        String mPicUrl = "";
        public IGamePicClickListener(String url) {
            mPicUrl = url;
        }
        @Override
        public void onClick(View arg0) {
            // A null or empty URL makes the tap do nothing.
            if (null != mPicUrl && mPicUrl.length() > 0) {
                Intent intent = new Intent(GameTaskInfoActivity.this, ImageDetailActivity.class);
                intent.putExtra("task_example_image_url", mPicUrl);
                // startActivity returns before the viewer appears, so banim is 2 only during this
                // call and is set back to 1 right after.
                banim = 2;
                startActivity(intent);

                banim = 1;
            }
        }
    }

    /**
     * 判断当前的排行榜
     */
    private void checkRankingType() {
        // Any other value leaves both tabs' selection as they were.
        switch (mCurrentRanking) {
            case 2:
                setRankingState(true, false);
                break;
            case 1:
                setRankingState(false, true);
                break;
        }
    }

    /**
     * 设置当前排行榜显示的选择类型
     * @param iScoreSelected 分数排行榜选中状态
     * @param bIncomeSelected 收益排行榜选中状态
     */
    private void setRankingState(boolean iScoreSelected, boolean bIncomeSelected) {
        // Exactly one tab ends up selected, since the callers always pass opposite values.
        mScoreRank.setSelected(iScoreSelected);
        mIncomeRank.setSelected(bIncomeSelected);
    }

    /**
     * 初始化排行榜
     */
    private void initRanking() {
        // 游戏信息尚未加载
        if (mGameInfo == null) {
            return;
        }
        // Cleared on every call so a tab switch or a refetch replaces the rows.
        mRankContainer.removeAllViews();
        List<GameTaskScoreRank> rankings = null;
        String emptrString = null;
        // The empty message row is 73 dp tall and full width.
        LinearLayout.LayoutParams emptyViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(this, 73));
        // Case 1 uses the score history list with the score empty text; case 2 uses the score
        // order list with the income empty text.
        switch (mCurrentRanking) {
            case 1:
                rankings = mGameInfo.getScoreHistorylist();
                emptrString = getResources().getString(R.string.game_rank_score_empty);
                break;
            case 2:
                rankings = mGameInfo.getScoreOrderlist();
                emptrString = getResources().getString(R.string.game_rank_income_empty);
                break;
        }
        // A null or empty list falls to the empty message row below.
        if (rankings != null && rankings.size() > 0) {
            int size = rankings.size();
            GameRankingView rankView = null;
            GameMyRankingView rankViews = null;

            // 显示个人分数的
            if (mCurrentRanking == 1) {
                for (int i = 0; i < size; i++) {
                    rankViews = new GameMyRankingView(this, rankings.get(i));
                    mRankContainer.addView(rankViews);
                }
            } else {    // 显示排行榜的
                for (int i = 0; i < size; i++) {
                    rankView = new GameRankingView(this, rankings.get(i));
                    mRankContainer.addView(rankView);
                }
            }
        } else {
            // Single-line centered message on a white background, using the text chosen in the
            // switch above.
            TextView emptyView = new TextView(this);
            emptyView.setTextSize(14);
            emptyView.setTextColor(getResources().getColor(R.color.game_ranking_view_score_text_color));
            emptyView.setSingleLine(true);
            emptyView.setText(emptrString);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setBackgroundColor(getResources().getColor(R.color.white));
            emptyView.setLayoutParams(emptyViewParams);
            mRankContainer.addView(emptyView);
        }
    }
}
