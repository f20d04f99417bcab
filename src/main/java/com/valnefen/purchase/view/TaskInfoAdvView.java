/*
 * Builds and drives the answer-task detail page, but is not a View itself. createView inflates the
 * page, stores the task id and type and registers for error-page clicks, so it must run before any
 * other call. updateView fetches the task; a successful response posts UPDATE_UI so that update
 * fills the header, instructions, question and answer box and sets the send button. sendAnswer
 * runs its checks, submits the answer, and refreshes through updateView when the server returns
 * state 0 or 1.
 */
package com.valnefen.purchase.view;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.TaskSeeWebActivity;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.AnswerTaskBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.ITaskInfoView;
import com.valnefen.purchase.interfaces.UpdateInfo;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XLoadClickListener;

public class TaskInfoAdvView implements ITaskInfoView, View.OnClickListener, IConstants, XLoadClickListener {


    private BaseActivity mActivity;
    private View mView;

    /**
     * Null until the first response with state 1; each reader checks it first, except update,
     * which is only posted after it is set.
     */
    private ResponseObject<AnswerTaskBean> mTaskInfo;

    private TaskHeadView mAnsHead;

    private TaskExplainView mTaskExplain;

    private TextView mQuestion;

    private EditText mAnswerEdit;
    private View mDottedLine;

    private TextView mSendAns;
    private TextView mFindAns;

    private XLoadView mLoadView;


    private int mTaskId;
    private int mTaskType;

    private final int UPDATE_UI = 1000;
    private RebatePreferencesUtils mPf;
    private int mCheckSel = -1;
    /**
     * After one successful load, later failures no longer replace the shown page with the error
     * page.
     */
    private boolean mIsFirstLoad = true;

    @Override
    public View createView(BaseActivity activity, int type, int id, XLoadView loadView) {
        mLoadView = loadView;
        mActivity = activity;
        mTaskType = type;
        mTaskId = id;
        // Inflated with no parent; the caller attaches the returned view.
        mView = LayoutInflater.from(activity).inflate(R.layout.view_task_info_adv, null);
        mPf = new RebatePreferencesUtils(activity);
        initViews();
        // Lets onErrorPageClick retry the load from the error page.
        mLoadView.addXLoadPageClickListener(this);
        return mView;

    }

    @Override
    public void updateView() {
        // Sends the stored access token with the id and type saved in createView.
        HttpUtils.getTaskInfo(mPf.getAccessToken(), mTaskId, mTaskType, new RebateHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject<AnswerTaskBean> info = GSONHelper.json2AnswerTaskBean(content);
                // Only state 1 replaces the data, redraws the page and sets the load status to 0. Any
                // other state shows the error page while nothing has loaded yet.
                if (info.getState() == 1) {
                    mTaskInfo = info;
                    // The redraw goes through mHandler, which is bound to the looper of the thread
                    // that built this object, so update runs there whatever thread delivers this
                    // callback.
                    mHandler.sendEmptyMessage(UPDATE_UI);
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                    mIsFirstLoad = false;
                } else if (mIsFirstLoad) {
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure is handled like a bad state: the error page appears only if
                // nothing has loaded yet.
                super.onFailure(error);
                if (mIsFirstLoad) {
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                }
            }
        });
    }

    @Override
    public UpdateInfo getUpdateInfo(int id, int type) {
        UpdateInfo retn = null;
        // Returns null unless the id and type match this page and data has loaded. For example, a
        // call with another task's id gets null even after a load.
        if (id == mTaskId && type == mTaskType && mTaskInfo != null && mTaskInfo.getData() != null) {
            retn = new UpdateInfo();
            retn.makenum = mTaskInfo.getData().makenum;
            retn.status = mTaskInfo.getData().status;
            retn.userStatus = mTaskInfo.getData().userstatus;
        }
        return retn;
    }

    private boolean taskCanSubmit() {
        // userstatus 3 is the same value update uses to enable the send button.
        return mTaskInfo != null && mTaskInfo.getData() != null && mTaskInfo.getData().userstatus == 3;
    }

    private void update() {
        // A response with state 1 but no data leaves the page as it was.
        AnswerTaskBean bean = mTaskInfo.getData();
        if (bean == null) return;
        //填充标题部分
        mAnsHead.setTaskHead(bean.pic_url, bean.name, bean.makenum, bean.price);
        // Assumes question is present in every loaded bean.
        mQuestion.setText(bean.question.title);
        if (bean.content != null && bean.content.length() > 0) mTaskExplain.addExplain(bean.content);
        mAnswerEdit.setHint(bean.question.content);
        // An answer that is already saved fills the box and locks it. update never re-enables the
        // box, so once locked it stays locked.
        if (bean.answer != null && bean.answer.length() > 0) {
            mAnswerEdit.setText(bean.answer);
            mAnswerEdit.setFocusable(false);
            mAnswerEdit.setEnabled(false);
        }

        // The task counts as open only when makenum is nonzero and status is 1. Then userstatus 3
        // enables sending; any other userstatus shows the sent label and locks the box.
        if (bean.makenum != 0 && bean.status == 1) {
            if (bean.userstatus == 3) {
                mSendAns.setText(mActivity.getString(R.string.task_info_send_answer));
                mSendAns.setBackgroundResource(R.drawable.selector_answer_task_send_ask);
                mSendAns.setClickable(true);
            } else {
                mSendAns.setText(mActivity.getString(R.string.task_info_sended_answer));
                mSendAns.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
                mAnswerEdit.setFocusable(false);
                mAnswerEdit.setEnabled(false);
                mSendAns.setClickable(false);
            }
        } else {
            mSendAns.setText("任务结束");
            mSendAns.setClickable(false);
            mAnswerEdit.setFocusable(false);
            mAnswerEdit.setEnabled(false);
            mSendAns.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
        }
    }

    private void initViews() {
        mAnsHead = (TaskHeadView) mView.findViewById(R.id.task_info_adv_title);
        mTaskExplain = (TaskExplainView) mView.findViewById(R.id.task_info_adv_explain);
        mQuestion = (TextView) mView.findViewById(R.id.view_task_info_adv_question);
        mSendAns = (TextView) mView.findViewById(R.id.view_task_info_adv_send_ans);
        mFindAns = (TextView) mView.findViewById(R.id.view_task_info_adv_see_ans);
        // Both buttons share onClick, which dispatches on the view id.
        mSendAns.setOnClickListener(this);
        mFindAns.setOnClickListener(this);
        mAnswerEdit = (EditText) mView.findViewById(R.id.view_task_info_adv_answer);
        mDottedLine = mView.findViewById(R.id.view_task_info_adv_dot_line);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_task_info_adv_send_ans:
                sendAnswer();
                break;
            case R.id.view_task_info_adv_see_ans:
                // Taps on the see-answer button before data loads are ignored.
                if (mTaskInfo == null || mTaskInfo.getData() == null) {
                    break;
                }
                if (Tools.checkNetworkEnable(mActivity)) {
                    Intent intent = new Intent(mActivity, TaskSeeWebActivity.class);
                    // Passes the task's taskinfo value to the web page under the extra "goto_url".
                    intent.putExtra("goto_url", mTaskInfo.getData().taskinfo);
                    mActivity.startActivity(intent);
                }
                break;

        }
    }

    /**
     * Checks run in order: network, login (otherwise opens LoginActivity), userstatus 3 (otherwise
     * nothing happens), phone binding when checkphone is 1, connectivity again, then a non-empty
     * answer.
     */
    private void sendAnswer() {
        if (Tools.checkNetworkEnable(mActivity) == false) return;
        if (mPf.isLogin() == false) {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        } else if (taskCanSubmit()) {
            // checkphone is a string that must parse as an integer; the value 1 requires a bound
            // phone.
            if (Integer.parseInt(mTaskInfo.getData().checkphone) == 1 && mPf.isBindPhone() == false) {
                ToastUtils.show(mActivity, "请先绑定手机!", 1000);
            } else if (InternetUtils.isInternetConnected(mActivity)) {
                String mAnswer = mAnswerEdit.getText().toString();
                // getText().toString() gives "" for an empty box, so the length test catches it,
                // while an answer of only spaces still passes.
                if (mAnswer == null || mAnswer.length() == 0) {
                    ToastUtils.show(mActivity, "未输入答案，无法提交！", 1000);
                } else {
                    // Sends every id as a string together with the question id from the loaded
                    // data.
                    HttpUtils.submitAdv(mPf.getAccessToken(), Integer.toString(mTaskId), Integer.toString(mTaskType),
                            Integer.toString(mTaskInfo.getData().questionId), mAnswer,
                            new RebateHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            ResponseObject obj = GSONHelper.json2ResponseObject(content);
                            // State 1 or 0 reloads the task so the button reflects the new
                            // userstatus; the server's description is shown as a toast for every
                            // state.
                            if (obj.getState() == 1 || obj.getState() == 0) { //刷新任务详情の状态
                                updateView();
                            }
                            ToastUtils.show(mActivity, obj.getDescription(), 1000);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // A failure does nothing beyond the base handler, and the page keeps
                            // its current state.
                            super.onFailure(error);
                        }
                    });
                }
            }
        }
    }


    @Override
    public void onErrorPageClick(XLoadView view) {
        // Retries only when connected; otherwise the error page stays.
        if (InternetUtils.isInternetConnected(mActivity)) {
            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
            updateView();
        }
    }

    /**
     * Created with this object, so it binds to the looper of the thread that ran the constructor.
     */
    Handler mHandler = new Handler() {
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
}
