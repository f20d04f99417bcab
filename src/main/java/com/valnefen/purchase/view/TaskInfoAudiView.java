/*
 * Builds and fills the detail page for an audi-type task inside a host activity, with an XLoadView
 * handling the loading and error states. createView inflates the layout, looks up the child views
 * and registers the click listeners, and it must run before updateView because updateView reads
 * the fields it sets. updateView fetches the task over HTTP, keeps the parsed response in
 * mTaskInfo and posts UPDATE_UI to mHandler, whose update() redraws the header, description,
 * example image, ranking lists and send button. Taps on the button, the see-all link and ranking
 * items open other activities, and most of them send users who are not logged in to the login
 * screen first. getUpdateInfo hands the loaded counts and statuses back to the caller.
 */
package com.valnefen.purchase.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.EvaluateListActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.PictureViewActivity;
import com.valnefen.purchase.activity.SubmitTaskActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.AudiTaskBean;
import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IPraiseItemClickListener;
import com.valnefen.purchase.interfaces.ITaskInfoView;
import com.valnefen.purchase.interfaces.UpdateInfo;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XLoadClickListener;

/**
 * Acts as its own listener for the send and see-all buttons, for ranking item taps and for the
 * load view's error page, so every interaction is routed through onClick, onPraiseClick and
 * onErrorPageClick.
 */
public class TaskInfoAudiView implements ITaskInfoView, IConstants,
        IPraiseItemClickListener, View.OnClickListener , XLoadClickListener{

    private RebatePreferencesUtils mPf;

    private BaseActivity mActivity;

    private XLoadView mLoadView ;

    /**
     * 任务ID
     */
    private int mTaskId ;

    /**
     * 任务类型
     */
    private int mTaskType ;

    /**
     * 任务head
     */
    private TaskHeadView mTaskHead;

    /**
     * 任务描述
     */
    private TextView mTaskAbout;

    /**
     * 排行区标题
     */
    private TextView mTaskAboutTip;

    /**
     * 领取任务按钮
     */
    private TextView mSendTask;

    /**
     * 查看全部
     */
    private TextView mSeeAllPraise;

    /**
     * 图文示例
     */
    private TaskExampleImageView mExampleImage;

    /**
     * 排行
     */
    private AudiRankView mAudiRank;

    private View mView ;

    /**
     * Message code posted to mHandler after fresh task data is stored; handleMessage ignores any
     * other code.
     */
    private final int UPDATE_UI = 1000 ;
    /**
     * 是否第一次加载
     */
    private boolean mIsFirstLoad = true ;
    /**
     * Latest response whose state was 1. It stays null until the first such response, so the click
     * handlers and getUpdateInfo check it before reading.
     */
    private ResponseObject<AudiTaskBean> mTaskInfo ;

    /**
     * 举报框
     */
    ReportDialog mReportDialog ;


    /**
     * The layout is inflated without a parent, so the caller decides where it is attached.
     * initViews has to come after the inflate because it looks up children of mView.
     */
    @Override
    public View createView(BaseActivity activity, int type, int id, XLoadView loadView) {
        mLoadView = loadView ;
        mActivity = activity ;
        mTaskType = type ;
        mTaskId = id ;
        mPf = new RebatePreferencesUtils(activity) ;
        mView = LayoutInflater.from(activity).inflate(R.layout.view_task_info_audi, null);
        initViews() ;
        mLoadView.addXLoadPageClickListener(this);
        return mView;
    }

    /**
     * Can run more than once. After the first success, a later failed or rejected fetch leaves the
     * shown page and load status alone, so a refresh does not replace loaded data with the error
     * page.
     */
    @Override
    public void updateView() {
        HttpUtils.getTaskInfo(mPf.getAccessToken(), mTaskId, mTaskType, new RebateHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject<AudiTaskBean> info = GSONHelper.json2AudiTaskBean(content);
                // Only state 1 replaces the data, redraws the page and sets the load status to 0. Any
                // other state shows the error page while nothing has loaded yet.
                if (info.getState() == 1) {
                    mTaskInfo = info;
                    // The redraw goes through mHandler, which is bound to the Looper of the thread
                    // that created this object, so update() changes the views on that thread
                    // rather than inside the network callback.
                    mHandler.sendEmptyMessage(UPDATE_UI);
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                    mIsFirstLoad = false;
                } else if (mIsFirstLoad) {
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if(mIsFirstLoad){
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                }
            }
        });
    }

    /**
     * Returns null unless the id and type match this page and data has loaded; otherwise it copies
     * makenum, status and userstatus. status arrives as a string and is parsed with
     * Integer.parseInt, so a non-numeric value throws NumberFormatException.
     */
    @Override
    public UpdateInfo getUpdateInfo(int id, int type) {
        UpdateInfo retn = null ;
        if(id == mTaskId && type == mTaskType && mTaskInfo != null && mTaskInfo.getData() != null){
            retn = new UpdateInfo();
            retn.makenum = mTaskInfo.getData().makenum ;
            retn.status = Integer.parseInt(mTaskInfo.getData().status) ;
            retn.userStatus = mTaskInfo.getData().userstatus ;
        }
        return retn;
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    update();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 跟新UI
     */
    private void update(){
        // Runs only after updateView has set mTaskInfo, so only the inner data can be null; null
        // data leaves every view unchanged.
        AudiTaskBean bean = mTaskInfo.getData();
        if(bean != null) {
            //message
            mTaskHead.setTaskHead(bean.pic_url, bean.name, bean.makenum, bean.price);
            //about
            mTaskAbout.setText(bean.content);
            //image example
            mExampleImage.setImageUrl(bean.fximg);

            RelativeLayout uploadLayout = (RelativeLayout)mView.findViewById(R.id.task_info_audi_see_all_layout);

            // The see-all link, its layout and the ranking are shown or hidden together. They show
            // when any of the three lists has an item; for example, empty minelist and hotlist
            // with one entry in newlist still shows all three. A null list and a zero-length list
            // count the same.
            if ((bean.minelist != null && bean.minelist.length != 0)
                    || (bean.hotlist != null && bean.hotlist.length != 0)
                    || (bean.newlist != null && bean.newlist.length != 0)) {
                mSeeAllPraise.setVisibility(View.VISIBLE);
                uploadLayout.setVisibility(View.VISIBLE);
                mAudiRank.setVisibility(View.VISIBLE);
            } else {
                mSeeAllPraise.setVisibility(View.GONE);
                uploadLayout.setVisibility(View.GONE);
                mAudiRank.setVisibility(View.GONE);
            }

            //my audi list
            mAudiRank.setRankData(bean.minelist, bean.hotlist, bean.newlist, bean.userstatus);
            // The send button has three states. With makenum non-zero and status 1 it depends on
            // userstatus: 3 gives the send label and a clickable button, and any other value gives
            // 已发布 with clicks off. Otherwise, for example makenum 0 or status 2, it reads 任务结束 and
            // is not clickable.
            if (bean.makenum != 0 && Integer.parseInt(bean.status) == 1) {
                if (bean.userstatus == 3) {
                    mSendTask.setText(mActivity.getString(R.string.task_info_audi_send));
                    mSendTask.setBackgroundResource(R.drawable.selector_answer_task_send_ask);
                    mSendTask.setClickable(true);
                } else {
                    mSendTask.setText("已发布");
                    mSendTask.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
                    mSendTask.setClickable(false);
                }

            } else {
                mSendTask.setText("任务结束");
                mSendTask.setClickable(false);
                mSendTask.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
            }
        }

    }

    /**
     * 初始化试图
     */
    private void initViews() {
        mTaskHead = (TaskHeadView) mView.findViewById(R.id.task_info_audi_title);
        mTaskAbout = (TextView) mView.findViewById(R.id.task_info_audi_content);
        mTaskAboutTip= (TextView) mView.findViewById(R.id.task_info_audi_content_tip);
        mSendTask = (TextView) mView.findViewById(R.id.task_info_audi_send_task);
        mSeeAllPraise = (TextView) mView.findViewById(R.id.task_info_audi_see_all);
        mExampleImage = (TaskExampleImageView) mView.findViewById(R.id.task_info_audi_example_image);
        mAudiRank = (AudiRankView) mView.findViewById(R.id.task_info_audi_rank);
        // Sets the ranking to the audi layout and registers this object, so taps on ranking items
        // arrive in onPraiseClick.
        mAudiRank.initRankType(AudiRankView.RANK_AUDI);
        mAudiRank.addPraiseItemClickView(this);
        //add click listener
        mSendTask.setOnClickListener(this);
        mSeeAllPraise.setOnClickListener(this);

    }

    /**
     * Every action except opening the image needs a login; without one, the branch starts
     * LoginActivity and does nothing else. A praise tap is passed back to the item view along with
     * this page's task type, task id and access token.
     */
    @Override
    public void onPraiseClick(int clickType, PraiseDataBean data, boolean isMe, PraiseItemView v) {
        switch (clickType) {
            case PraiseItemView.CLICK_AVATAR:
                if(mPf.isLogin()) {
                    openUserHome(data.uid);
                }else {
                    Intent intent = new Intent(mActivity , LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case PraiseItemView.CLICK_IMAGE:
                openImage(data.pic);
                break;
            case PraiseItemView.CLICK_REPORT:
                if(mPf.isLogin()) {
                    openReportDialog(data, Integer.toString(mTaskId), Integer.toString(mTaskType));
                }else {
                    Intent intent = new Intent(mActivity , LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case PraiseItemView.CLICK_PRAISE:
                if(mPf.isLogin()) {
                    v.setPraiseStatus(data.id, mTaskType, mTaskId, mPf.getAccessToken());
                }else {
                    Intent intent = new Intent(mActivity , LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case PraiseItemView.CLICK_EVALUATE:


                // The evaluation screen receives the item's author, time, text, image, comment
                // count, praise state, image id and author id, plus this page's task id and type,
                // all as extras.
                if(mPf.isLogin()) {
                    Intent i = new Intent(mActivity, EvaluateInfoActivity.class);
                    i.putExtra("avatar", data.avatar);
                    i.putExtra("name", data.username);
                    i.putExtra("time", data.addtime);
                    i.putExtra("content", data.content);
                    i.putExtra("image", data.pic);
                    i.putExtra("count", data.commentnum);
                    i.putExtra("praise_status", data.iszan);
                    i.putExtra("imageid", data.id);
                    i.putExtra("taskId", mTaskId);
                    i.putExtra("type", mTaskType);
                    i.putExtra("userId", data.uid);
                    mActivity.startActivity(i);
                }else {
                    Intent intent = new Intent(mActivity , LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
        }
    }

    /**
     * 查看大图
     */
    private void openImage(String url) {
        Intent i = new Intent(mActivity, PictureViewActivity.class);
        i.putExtra("task_example_image", url);
        mActivity.startActivity(i);
    }
    /**
     * 打开个人店铺
     */
    private void openUserHome(String uid) {
        Intent intent = new Intent(mActivity, UserHomeActivity.class);
        intent.putExtra("userId", uid);
        mActivity.startActivity(intent);
    }

    /**
     * 返回任务是否可以提交
     */
    private boolean taskCanSubmit() {
        if (mTaskInfo != null && mTaskInfo.getData() != null && mTaskInfo.getData().userstatus == 3 && Integer.parseInt(mTaskInfo.getData().status) == 1) {
            return true;
        } else
            return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task_info_audi_send_task:
                if(mPf.isLogin()) {
                    // The button can be tapped before any data has loaded. Here the data and
                    // userstatus are checked again, and a tap without data or with any other
                    // userstatus does nothing.
                    if (mTaskInfo != null && mTaskInfo.getData() != null
                            && mTaskInfo.getData().userstatus == 3) {
                        Intent intent = new Intent(
                                mActivity, SubmitTaskActivity.class);
                        intent.putExtra("taskid", mTaskId);
                        intent.putExtra("type", mTaskType);
                        // isphone arrives as a string and is parsed to an int for the album extra;
                        // inputmsg is passed on as it is.
                        intent.putExtra("album", Integer.parseInt(mTaskInfo.getData().isphone));
                        intent.putExtra("input_message", mTaskInfo.getData().inputmsg);
                        mActivity.startActivity(intent);
                    }
                }else {
                    Intent intent = new Intent(mActivity , LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.task_info_audi_see_all:
                Intent iEvaluateList = new Intent(mActivity,
                        EvaluateListActivity.class);
                // Unlike the submit screen, the list screen receives the type and task id as
                // strings, made by concatenating with an empty string.
                iEvaluateList.putExtra("type",  ""+mTaskType);
                iEvaluateList.putExtra("taskid", ""+mTaskId);
                mActivity.startActivity(iEvaluateList);
                break;

            default:
                break;
        }

    }


    /**
     * 创建举报弹出框
     */
    private void openReportDialog(PraiseDataBean data, String taskId, String taskType) {
        // Each call builds and shows a new dialog and replaces the reference kept in
        // mReportDialog.
        mReportDialog = new ReportDialog(mActivity, data.id, taskId);
        mReportDialog.show();
    }

    /**
     * Retries only when a connection is available; otherwise the error page stays. The loading
     * status is set first, so a retry that fails during the first load goes back to the error page
     * through mIsFirstLoad.
     */
    @Override
    public void onErrorPageClick(XLoadView view) {
        if(InternetUtils.isInternetConnected(mActivity)) {
            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
            updateView();
        }
    }
}
