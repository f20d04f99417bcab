/*
 * Builds and drives a task-detail screen. createView inflates the layout, finds the child views
 * and registers this object for error-page clicks on the shared XLoadView. updateView fetches the
 * task over HTTP and posts UPDATE_UI to mHandler, whose update() fills the header, example image,
 * explanation, ranking block and submit button from the fetched bean. Click handlers send
 * logged-out users to LoginActivity and otherwise open user pages, pictures, reports, evaluations,
 * submission or the full list. mTaskInfo is the shared state: it is null until a successful load,
 * and the click paths check it before use.
 */
package com.valnefen.purchase.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

public class TaskInfoTestView implements ITaskInfoView, IPraiseItemClickListener,IConstants,View.OnClickListener,XLoadClickListener{

    private XLoadView mLoadView;
    private BaseActivity mActivity;
    private int mTaskId;
    private int mTaskType;
    private RebatePreferencesUtils mPf;
    private View mView;
    private TaskHeadView mTaskHead;
    private TextView mSeeAllPraise;
    private AudiRankView mAudiRank;
    private TaskExampleImageView mExampleImage;
    private TaskExplainView mTaskAbout;
    private TextView mStartTask;
    /**
     * Holds the last response whose state was 1; earlier data is replaced only by such a response,
     * so a later error leaves it unchanged.
     */
    private ResponseObject<AudiTaskBean> mTaskInfo;
    private TextView mSendTask;
    private LinearLayout mSendTaskLayout;
    private final int UPDATE_UI=1000;
    /**
     * Stays true until the first successful load; while it is true, a failed call or a non-1 state
     * shows the load view's error page, and after that failures leave the shown data on screen.
     */
    private boolean mIsFirstLoad=true;

    /**
     * Stores the arguments before initViews, because the views are found in the layout inflated
     * here; with a null parent the caller must attach the returned view. Registering with the load
     * view routes its error-page clicks to onErrorPageClick.
     */
    @Override
    public View createView(BaseActivity activity, int type, int id, XLoadView loadView) {
        mLoadView=loadView;
        mActivity=activity;
        mTaskType=type;
        mTaskId=id;
        mPf=new RebatePreferencesUtils(activity);
        mView= LayoutInflater.from(activity).inflate(R.layout.view_task_info_test, null);
        initViews();
        mLoadView.addXLoadPageClickListener(this);
        return mView;
    }

    @Override
    public void updateView() {
        // The redraw is posted to mHandler, so update() runs on the looper of the thread that
        // built this object, not inside the HTTP callback.
        HttpUtils.getTaskInfo(mPf.getAccessToken(), mTaskId, mTaskType, new RebateHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject<AudiTaskBean> info=GSONHelper.json2AudiTaskBean(content);
                // Only state 1 replaces the data, redraws the UI and sets the load status to 0.
                if(info.getState()==1){
                    mTaskInfo=info;
                    mHandler.sendEmptyMessage(UPDATE_UI);
                    //更新状态
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                    mIsFirstLoad=false;
                }else if(mIsFirstLoad){
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                if(mIsFirstLoad) {//设置页面加载出错
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                }
            }
        });
    }

    /**
     * Returns null unless id and type match this view's task and a successful load has stored
     * data; for example, a query for another task id, or one made before any load, gives null.
     * status arrives as a string and is parsed to an int here.
     */
    @Override
    public UpdateInfo getUpdateInfo(int id, int type) {
        UpdateInfo retn=null;
        if(id==mTaskId&&type==mTaskType&&mTaskInfo!=null&&mTaskInfo.getData()!=null) {
            retn=new UpdateInfo();
            retn.makenum=mTaskInfo.getData().makenum;
            retn.status=Integer.parseInt(mTaskInfo.getData().status);
            retn.userStatus=mTaskInfo.getData().userstatus;
        }
        return retn;
    }

    /**
     * Created with the no-argument Handler constructor, so it is tied to the looper of the
     * constructing thread; it acts only on UPDATE_UI messages.
     */
    Handler mHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UI:
                    update();
                    break;
            }
        }
    };

    /**
     * Reads mTaskInfo, so it must run only after a successful load has set it; a null data bean
     * leaves every view unchanged.
     */
    private void update(){
        AudiTaskBean bean=mTaskInfo.getData();
        if(bean!=null) {
            mTaskHead.setTaskHead(bean.pic_url, bean.name, bean.makenum, bean.price);
            mExampleImage.setImageUrl(bean.fximg);
            mTaskAbout.addExplain(bean.content);
            RelativeLayout tip=(RelativeLayout)mView.findViewById(R.id.task_info_test_neter_upload_layout);
            // The ranking block, the see-all link and the tip row are shown only if at least one
            // of the three lists has an item; null and empty arrays count the same.
            if((bean.minelist==null||bean.minelist.length==0)&&
               (bean.newlist==null||bean.newlist.length==0)&&
               (bean.hotlist==null||bean.hotlist.length==0)){
                mSeeAllPraise.setVisibility(View.GONE);
                mAudiRank.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
            }else{
                mAudiRank.setVisibility(View.VISIBLE);
                mSeeAllPraise.setVisibility(View.VISIBLE);
                tip.setVisibility(View.VISIBLE);
            }
            // Rank data is set even when the block is hidden, so the ranking view always holds the
            // latest lists.
            mAudiRank.setRankData(bean.minelist, bean.hotlist, bean.newlist,bean.userstatus);
            mAudiRank.addPraiseItemClickView(this);
            // makenum 0 ends the task whatever the status. Otherwise status 1 with userstatus 3
            // enables upload, status 1 with any other userstatus shows the disabled published
            // text, and any other status shows ended. For example, makenum 5, status "1" and
            // userstatus 2 give a disabled published button.
            if(bean.makenum==0) {
                mSendTask.setText("任务结束");
                mSendTaskLayout.setClickable(false);
                mSendTaskLayout.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
            }else{
                if(Integer.parseInt(bean.status)==1){
                    if(bean.userstatus==3){ //用户满足上传图片条件
                        mSendTask.setText(mActivity.getString(R.string.task_info_test_upload_image));
                        mSendTaskLayout.setBackgroundResource(R.drawable.selector_answer_task_send_ask);
                        mSendTaskLayout.setClickable(true);
                    }else { //若用户不满足上传图片条件
                        mSendTask.setText("已发布");
                        mSendTaskLayout.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
                        mSendTaskLayout.setClickable(false);
                    }
                }else{
                    mSendTask.setText("任务结束");
                    mSendTaskLayout.setClickable(false);
                    mSendTaskLayout.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
                }
            }
        }
    }

    /**
     * Depends on createView having inflated mView first. The ranking view is put in its RANK_TEST
     * mode before any data arrives. The start text, the submit layout and the see-all text all
     * share onClick.
     */
    private void initViews(){
        mTaskHead=(TaskHeadView)mView.findViewById(R.id.task_info_test_title);
        mTaskAbout=(TaskExplainView)mView.findViewById(R.id.task_info_test_explain);
        mSeeAllPraise=(TextView)mView.findViewById(R.id.task_info_test_see_all);
        mExampleImage=(TaskExampleImageView)mView.findViewById(R.id.task_info_test_example_image);
        mAudiRank=(AudiRankView)mView.findViewById(R.id.task_info_test_rank);
        mAudiRank.initRankType(AudiRankView.RANK_TEST);
        mStartTask=(TextView)mView.findViewById(R.id.task_info_test_start);
        mSendTask=(TextView)mView.findViewById(R.id.task_info_test_send);
        mSendTaskLayout=(LinearLayout)mView.findViewById(R.id.task_info_test_send_layout);
        mStartTask.setOnClickListener(this);
        mSendTaskLayout.setOnClickListener(this);
        mSeeAllPraise.setOnClickListener(this);
    }

    /**
     * Every action except opening the image needs a login; when logged out, the user goes to
     * LoginActivity instead. Toggling praise is handed to the clicked item view, together with
     * this task's id and type and the access token.
     */
    @Override
    public void onPraiseClick(int clickType, PraiseDataBean data, boolean isMe, PraiseItemView v) {
        Intent intent=null;
        switch (clickType){
            case PraiseItemView.CLICK_AVATAR:
                if(mPf.isLogin()) {
                    openUserHome(data.uid);
                }else{
                    intent=new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case PraiseItemView.CLICK_IMAGE:
                openImage(data.pic);
                break;
            case PraiseItemView.CLICK_REPORT:
                if(mPf.isLogin()) {
                    openReportDialog(data,Integer.toString(mTaskId),Integer.toString(mTaskType));
                }else{
                    intent=new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case PraiseItemView.CLICK_PRAISE:
                if(mPf.isLogin()) {
                    v.setPraiseStatus(data.id, mTaskType, mTaskId, mPf.getAccessToken());
                }else{
                    intent=new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            // The evaluation detail screen receives the item's fields plus this task's id and type
            // as extras.
            case PraiseItemView.CLICK_EVALUATE:
                if(mPf.isLogin()) {
                    intent = new Intent(mActivity, EvaluateInfoActivity.class);
                    intent.putExtra("avatar", data.avatar);
                    intent.putExtra("name", data.username);
                    intent.putExtra("time", data.addtime);
                    intent.putExtra("content", data.content);
                    intent.putExtra("image", data.pic);
                    intent.putExtra("count", data.commentnum);
                    intent.putExtra("praise_status", data.iszan);
                    intent.putExtra("imageid", data.id);
                    intent.putExtra("taskId", mTaskId);
                    intent.putExtra("type", mTaskType);
                    intent.putExtra("userId", data.uid);
                    mActivity.startActivity(intent);
                }else{
                    intent=new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
        }
    }

    private void openImage(String url){
        Intent intent=new Intent(mActivity, PictureViewActivity.class);
        intent.putExtra("task_example_image",url);
        mActivity.startActivity(intent);
    }

    private void openUserHome(String uid){
        Intent intent=new Intent(mActivity, UserHomeActivity.class);
        intent.putExtra("userId",uid);
        mActivity.startActivity(intent);
    }

    /**
     * True only once data is loaded and userstatus is 3, the same condition update() uses to
     * enable the button, so a click before any load does nothing.
     */
    private boolean taskCanSubmit(){
        return mTaskInfo!=null&&mTaskInfo.getData()!=null&&mTaskInfo.getData().userstatus==3;
    }

    @Override
    public void onClick(View v) {
        Intent intent=null;
        switch (v.getId()){
            // Opens down_url with ACTION_VIEW; the click does nothing until data with a non-null
            // URL has loaded.
            case R.id.task_info_test_start:
                if(mTaskInfo!=null&&mTaskInfo.getData()!=null&&mTaskInfo.getData().down_url!=null) {
                    Uri uri = Uri.parse(mTaskInfo.getData().down_url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mActivity.startActivity(it);
                }
                break;
            case R.id.task_info_test_send_layout:
                // Logged-in users start SubmitTaskActivity only when taskCanSubmit passes; isphone
                // is parsed from a string to an int for the album extra.
                if(mPf.isLogin()){
                    if(taskCanSubmit()) {
                        intent = new Intent(mActivity, SubmitTaskActivity.class);
                        intent.putExtra("taskid", mTaskId);
                        intent.putExtra("type", mTaskType);
                        intent.putExtra("album", Integer.parseInt(mTaskInfo.getData().isphone));
                        intent.putExtra("input_message", mTaskInfo.getData().inputmsg);
                        mActivity.startActivity(intent);
                    }
                }else{
                    intent=new Intent(mActivity,LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;


            case R.id.task_info_test_see_all:
                Intent iEvaluateList = new Intent(mActivity, EvaluateListActivity.class);
                // Id and type are passed here as strings, while the other screens receive them as
                // ints.
                iEvaluateList.putExtra("type", "" + mTaskType);
                iEvaluateList.putExtra("taskid", "" + mTaskId);
                mActivity.startActivity(iEvaluateList);
                // 进入已经评论的网友秀列表
                break;
        }
    }

    ReportDialog mReportDialog;
    /**
     * Builds a new dialog on each report click from the item id and task id, and keeps the latest
     * one in mReportDialog.
     */
    private void openReportDialog(PraiseDataBean data,String taskId,String taskType) {
        mReportDialog = new ReportDialog(mActivity, data.id, taskId);
        mReportDialog.show();
    }

    /**
     * Retries only when a connection exists: the load view shows its loading state and updateView
     * fetches again, and while mIsFirstLoad is still true another failure returns it to the error
     * page. Without a connection the click is ignored.
     */
    @Override
    public void onErrorPageClick(XLoadView view) {
        if(InternetUtils.isInternetConnected(mActivity)){
            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
            this.updateView();
        }
    }
}
