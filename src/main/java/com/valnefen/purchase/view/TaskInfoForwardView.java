/*
 * Builds and fills the detail page for a forward task inside a host activity, with an XLoadView
 * handling the loading and error states. createView inflates the layout and wires the views, and
 * it must come before updateView, which fetches the task, keeps it in mTaskInfo and posts
 * UPDATE_UI. That message makes update() redraw the header, explanation, button, price and ranking
 * on the handler's thread. The send button opens a share menu built once from the loaded data, and
 * a share click in that menu reports the forward to the server. The read button opens the task
 * page in a web activity with share data, and ranking rows are filled through onRankCreate
 * callbacks.
 */
package com.valnefen.purchase.view;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.TaskSeeWebActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ForwardTaskBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IForwardRankCreateListener;
import com.valnefen.purchase.interfaces.ITaskInfoView;
import com.valnefen.purchase.interfaces.UpdateInfo;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.dalbetix.IShareData;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XLoadClickListener;

/**
 * Acts as the listener for its own buttons, the share menu, the load view's error page and the
 * forward ranking, so every interaction comes back to methods of this class.
 */
public class TaskInfoForwardView implements ITaskInfoView, View.OnClickListener,
        RebateShareMenu.RebateShareClickListener, IConstants, XLoadClickListener ,IForwardRankCreateListener{

    private RebatePreferencesUtils mPf;

    /**
     * 任务ID
     */
    private int mTaskId;

    /**
     * 任务类别
     */
    private int mTaskType;

    private BaseActivity mActivity;

    private TaskHeadView mTaskHead;
    /**
     * 任务需求
     */
    private TaskExplainView mTaskExplain;
    /**
     * 红包钱数
     */
    private TextView mAboutPrice;

    private View mView;
    /**
     * 转发
     */
    private TextView mSendForward;
    /**
     * 查看转发
     * */
    private TextView mSeeForward ;
    /**
     * 虚线
     */
    private View mDottedLine;

    private XLoadView mLoadView ;

    /**
     * Null until the first response with state 1. The click handlers check it, and the share menu
     * is only built after it is set.
     */
    private ResponseObject<ForwardTaskBean> mTaskInfo ;

    private final int UPDATE_UI = 1000 ;

    /**
     * Created on the first send tap and reused after that, so it keeps the share data of the task
     * as loaded at that moment, even after later refreshes.
     */
    private RebateShareMenu mShareDialog;

    private boolean mIsFirstLoad = true ;
    /**
     * 转发排行区
     * */
    private ForwardRankView mRank;
    /**
     * Inflates without a parent so the caller attaches the view; initViews needs mView and so runs
     * after the inflate.
     */
    @Override
    public View createView(BaseActivity activity, int type, int id, XLoadView loadView) {
        mLoadView = loadView ;
        mActivity = activity;
        mTaskType = type;
        mTaskId = id;
        mView = LayoutInflater.from(activity).inflate(R.layout.view_task_info_forward, null);
        mPf  = new RebatePreferencesUtils(activity) ;
        initViews();
        //xload click
        mLoadView.addXLoadPageClickListener(this);
        return mView;
    }

    /**
     * Only before the first success does a failure or a rejected state show the error page. After
     * that, failed refreshes keep the existing page.
     */
    @Override
    public void updateView() {
        HttpUtils.getTaskInfo(mPf.getAccessToken(), mTaskId, mTaskType, new RebateHttpResponseHandler(){
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject<ForwardTaskBean> info = GSONHelper.json2ForwardTaskBean(content);
                // Only state 1 replaces the data, redraws the page and sets the load status to 0. Any
                // other state shows the error page while nothing has loaded yet.
                if (info.getState() == 1) {
                    mTaskInfo = info;
                    // Posting to mHandler runs update() on the Looper of the thread that created
                    // this object instead of inside the network callback.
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
     * Returns null unless the id and type match and data has loaded. status is parsed from a
     * string with Integer.parseInt.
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
        return retn ;
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UPDATE_UI:
                    update();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reached only through UPDATE_UI after mTaskInfo was set, so only the inner data needs a null
     * check.
     */
    private void update() {
        ForwardTaskBean bean =  mTaskInfo.getData();
        if(bean != null) {
            mTaskHead.setTaskHead(bean.pic_url, bean.name, bean.makenum, "-1");
            // Null or empty content adds no explanation entry.
            if (bean.content != null && bean.content.length() > 0) {
                mTaskExplain.addExplain(bean.content);
            }
            LinearLayout moneyLayout = (LinearLayout)mView.findViewById(R.id.forward_task_money_layout);

            // While the task runs (makenum non-zero and status 1), the button is clickable. The
            // money layout is hidden for userstatus 3 and shown otherwise, with the text 继续转发 in
            // that case. When the task has ended, for example makenum 0, the button reads 任务结束 and
            // is disabled; the money layout is hidden for userstatus 3 and otherwise keeps its
            // current visibility.
            if (bean.makenum != 0 && Integer.parseInt(bean.status) == 1) {
                mSendForward.setClickable(true);
                if (bean.userstatus == 3) {
                    moneyLayout.setVisibility(View.GONE);
                    mSendForward.setText(mActivity.getString(R.string.task_info_forward_pay));
                    mSendForward.setBackgroundResource(R.drawable.selector_answer_task_send_ask);
                } else {
                    moneyLayout.setVisibility(View.VISIBLE);
                    mSendForward.setBackgroundResource(R.drawable.selector_answer_task_send_ask);
                    mSendForward.setText("继续转发");
                }
            } else {
                mSendForward.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
                mSendForward.setText("任务结束");
                mSendForward.setClickable(false);
                if(bean.userstatus == 3){
                    moneyLayout.setVisibility(View.GONE);
                }
            }
            // The price string resource is a format pattern, and String.format puts aboutprice
            // into it.
            mAboutPrice.setText(String.format(mActivity.getString(R.string.task_info_about_price) , bean.aboutprice));
            // Passes only the count of orderlist; onRankCreate then fills each row by its index.
            mRank.createRank(bean.orderlist.length);
        }
    }

    /**
     * 初始化试图
     */
    private void initViews(){
        mAboutPrice = (TextView)mView.findViewById(R.id.task_info_forward_aboutprice);
        mTaskHead = (TaskHeadView) mView.findViewById(R.id.task_info_forward_title);
        mTaskExplain = (TaskExplainView) mView.findViewById(R.id.task_info_forward_explain);
        mDottedLine = mView.findViewById(R.id.view_task_info_forward_dot_line);

        // View.setLayerType exists only from API 11 (HONEYCOMB), so older devices skip the call;
        // on newer ones the dotted line is drawn in a software layer.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mDottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mSeeForward = (TextView)mView.findViewById(R.id.view_task_info_forward_read);
        mSendForward = (TextView)mView.findViewById(R.id.view_task_info_forward_send);
        mSendForward.setOnClickListener(this);
        mSeeForward.setOnClickListener(this);
        mRank = (ForwardRankView)mView.findViewById(R.id.task_info_forward_rank);
        mRank.addRankCreateListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //查看转发
            case R.id.view_task_info_forward_read:
                if (mTaskInfo == null || mTaskInfo.getData() == null) {
                    return;
                }
                // shareStatus is 1 when status is 1, makenum is non-zero and userstatus is 3. It
                // is 2 with the same status and makenum but any other userstatus, and 0 otherwise.
                // For example, status 1, makenum 4 and userstatus 2 give 2, while makenum 0 gives
                // 0 whatever the rest.
                int shareStatus = 0;
                if (Integer.parseInt(mTaskInfo.getData().status) == 1 && mTaskInfo.getData().userstatus == 3 && mTaskInfo.getData().makenum != 0) {
                    shareStatus = 1;
                } else if (Integer.parseInt(mTaskInfo.getData().status) == 1 && mTaskInfo.getData().userstatus != 3 && mTaskInfo.getData().makenum != 0) {
                    shareStatus = 2;
                }
                Intent intent = new Intent(mActivity , TaskSeeWebActivity.class);
                // The URL gets &app=1 appended as it is. The share data matches the fields the
                // send menu uses, and price and shareStatus are added for the web screen.
                intent.putExtra("goto_url", mTaskInfo.getData().url+"&app=1");
                IShareData subShare = new IShareData();
                subShare.share_url = mTaskInfo.getData().indexurl;
                subShare.shareControl = mTaskInfo.getData().share;
                subShare.image_url = mTaskInfo.getData().pic_url;
                subShare.title = mTaskInfo.getData().name;
                subShare.text = mTaskInfo.getData().content;
                intent.putExtra("share_extra",subShare);
                intent.putExtra("price" ,mTaskInfo.getData().price);
                intent.putExtra("share_status", shareStatus);
                mActivity.startActivity(intent);
                break;
            case R.id.view_task_info_forward_send:
                // Unlike the read button, sending needs both a login and loaded data; without
                // either, it returns before the menu is touched.
                if(!mPf.isLogin()){
                    Intent loginIntent = new Intent(mActivity , LoginActivity.class);
                    mActivity.startActivity(loginIntent);
                    return;
                }
                if (mTaskInfo == null || mTaskInfo.getData() == null) {
                    return;
                }
                if (mShareDialog == null) {
                    IShareData share = new IShareData();
                    share.share_url = mTaskInfo.getData().indexurl;
                    share.shareControl = mTaskInfo.getData().share;
                    share.image_url = mTaskInfo.getData().pic_url;
                    share.title = mTaskInfo.getData().name;
                    share.text = mTaskInfo.getData().content;
                    mShareDialog = new RebateShareMenu(mActivity, share);
                    mShareDialog.setShareClickListener(this);
                }
                mShareDialog.showDialog();
                break;
            default:
                break;
        }
    }



    /**
     * 返回任务是否可以提交
     */
    private boolean taskCanSubmit() {
        if (mTaskInfo!= null && mTaskInfo.getData() != null && mTaskInfo.getData().userstatus == 3 && Integer.parseInt(mTaskInfo.getData().status) == 1) {
            return true;
        } else
            return false;
    }

    /**
     * Reports the forward only when userstatus is 3, status is 1 and a connection exists.
     * mTaskInfo is non-null here because onClick builds the menu only after checking it.
     */
    @Override
    public void onShareButtonClick() {
        if (mTaskInfo.getData().userstatus == 3 && Integer.parseInt(mTaskInfo.getData().status) == 1 && InternetUtils.isInternetConnected(mActivity)) {
            sendForwardCallback();
        }
    }

    /**
     * 发送转发成功回调
     */
    private void sendForwardCallback() {
        // The task id is sent as a string. On success a toast shows the server's description, and
        // on failure a fixed message.
        HttpUtils.getForwardCallback(mPf.getAccessToken(), Integer.toString(mTaskId), new RebateHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject obj = GSONHelper.json2ResponseObject(content);
                ToastUtils.show(mActivity, obj.getDescription(), 1000);
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                ToastUtils.show(mActivity, "转发失败!", 1000);
            }
        });
    }

    @Override
    public void onRankCreate(int pos, RebateImageView avatar, TextView name, TextView time, TextView score) {
        // pos indexes orderlist, whose length was passed to createRank. addtime is a string parsed
        // as a long and multiplied by 1000 before Tools.getTime, so "60" becomes 60000.
        ForwardTaskBean bean = mTaskInfo.getData() ;
        if(bean != null){
            avatar.setImageUrl(bean.orderlist[pos].avatar);
            name.setText(bean.orderlist[pos].username);
            time.setText(Tools.getTime(Long.parseLong(bean.orderlist[pos].addtime) * 1000));
            score.setText("+"+bean.orderlist[pos].totalprice + "C币");
            // Each avatar gets its own listener that holds the uid of its row.
            avatar.setOnClickListener(new AvatarClickListener(bean.orderlist[pos].uid));
        }
    }

    @Override
    public void onRankCreateNoData(TextView tip) {
        tip.setText("任务结束后出账单");
    }

    /**
     * Retries only with a connection; the loading status is set first, so a failed retry during
     * the first load returns to the error page.
     */
    @Override
    public void onErrorPageClick(XLoadView view) {
        //net
        if(InternetUtils.isInternetConnected(mActivity)) {
            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
            updateView();
        }
    }

    /**
     * Opening a user's home needs a login; otherwise the login screen opens instead.
     */
    private void openUserHome(String uid) {
        if(!mPf.isLogin()) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        }
        else {
            Intent intent = new Intent(mActivity, UserHomeActivity.class);
            intent.putExtra("userId", uid);
            mActivity.startActivity(intent);
        }

    }

    /**
     * Holds one uid per ranking row so that each avatar tap reaches openUserHome with the right
     * user.
     */
    private class AvatarClickListener implements View.OnClickListener{
        String mUid ;

        public AvatarClickListener(String uid){
            mUid = uid ;
        }

        @Override
        public void onClick(View v) {
            openUserHome(mUid);
        }
    }

}
