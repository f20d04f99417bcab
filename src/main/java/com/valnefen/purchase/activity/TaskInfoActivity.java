/*
 * Shows the detail screen for one task. onCreate reads the task id (sent as a decimal string) and
 * the type from the launching intent, has a TaskInfoFactory build the body view inside the
 * container, and titles the header from the type. A shared GlobalVar flag, taskInfoNeedUpdate, is
 * set on create and on finish and cleared in onResume, which is where the factory refreshes the
 * view, so a refresh runs on the first resume and after any later set of the flag. On close,
 * finish asks the factory for the count of the task named by GlobalVar.taskCountUpdate and copies
 * it back into that shared object, using -1 when nothing comes back.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.UpdateInfo;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.TaskInfoFactory;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;

public class TaskInfoActivity extends BaseActivity implements
        XHeadViewClickListener, IConstants {

    private XHeadView mHeadView;

    private int mTaskId;

    private int mTaskType;

    private RelativeLayout mContainer;

    private RebatePreferencesUtils mPf;

    private TaskInfoFactory mTaskFactory;

    private View mSubView;

    private XLoadView mLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        // 接受intent
        mTaskId = Integer.parseInt(getIntent().getStringExtra("taskid"));
        // A missing "type" extra becomes 0, which is outside the range checked in initViews and so
        // closes the screen.
        mTaskType = getIntent().getIntExtra("type", 0);
        mPf = new RebatePreferencesUtils(this);
        mTaskFactory = new TaskInfoFactory();

        // The layout must be set before initViews, because initViews looks up the header,
        // container and load view by id.
        setContentView(R.layout.activity_task_info);
        initViews();
        // Setting the flag here makes the first onResume run updateTaskInfoView on the freshly
        // built body view.
        GlobalVar.taskInfoNeedUpdate = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
        // 要求刷新UI
        GlobalVar.taskInfoNeedUpdate = true;
        // The id and type come from the shared taskCountUpdate object, not from mTaskId, so
        // whatever last filled that object decides which task's count is read.
        UpdateInfo info = mTaskFactory.updateTaskCount(GlobalVar.taskCountUpdate.id,GlobalVar.taskCountUpdate.type);
        if(info != null) {
            GlobalVar.taskCountUpdate.count = info.makenum;
            GlobalVar.taskCountUpdate.status = info.status;
            GlobalVar.taskCountUpdate.userStatus = info.userStatus;
        } else {
            // -1 marks that no update info was returned, so readers of count can tell it apart
            // from a real count.
            GlobalVar.taskCountUpdate.count = -1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (GlobalVar.taskInfoNeedUpdate) {
            // Clearing the flag before the refresh means each time the flag is set, exactly one
            // refresh follows.
            GlobalVar.taskInfoNeedUpdate = false;
            mTaskFactory.updateTaskInfoView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        mHeadView = (XHeadView) findViewById(R.id.taskinfo_head);
        mHeadView.addXHeadViewClickListener(this);
        mContainer = (RelativeLayout) findViewById(R.id.taskinfo_container);
        mLoadView = (XLoadView) findViewById(R.id.taskinfo_xload);
        // The factory also gets the load view to use while building the body; a null result leaves
        // the container empty but the screen still opens.
        mSubView = mTaskFactory.createTaskInfoView(TaskInfoActivity.this,
                mTaskType, mTaskId, mLoadView);
        if (mSubView != null) {
            mContainer.addView(mSubView);
        }

        String[] title = { getString(R.string.task_info_audi),
                getString(R.string.task_info_test),
                getString(R.string.task_info_forward),
                getString(R.string.task_info_answer),
                getString(R.string.task_info_adv),
                getString(R.string.task_info_praise),
                getString(R.string.task_info_game) };

        // Only types TASK_TYPE_AUDI (1) to TASK_TYPE_GAME (7) are valid, and each maps to title
        // index type - 1; for example, type 3 shows task_info_forward. Any other type closes the
        // screen, even though the sub view was already added.
        if (mTaskType >= TASK_TYPE_AUDI && mTaskType <= TASK_TYPE_GAME) {
            mHeadView.setXHeadViewTitle(title[mTaskType - 1]);
        } else {
            finish();
        }
    }

    @Override
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
        // Only XHEAD_LEFT_CLICK is handled; other types are ignored.
        case XHeadView.XHEAD_LEFT_CLICK:
            finish();
            break;
        default:
            break;
        }
    }

}
