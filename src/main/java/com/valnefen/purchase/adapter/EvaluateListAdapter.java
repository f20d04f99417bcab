/*
 * Feeds a list of comment rows to a ListView and acts on the taps those rows report back. Each row
 * is drawn by a PraiseItemView. The owner hands in the list through addData and then calls
 * notifyDataSetChanged. getView binds each row to its element and to the task id and type from the
 * constructor, and registers this adapter as the row's click listener. onPraiseClick then picks an
 * action by click type: open the user's home, view the picture, report, praise, or open the
 * comment detail screen, sending the user to login first where needed.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.PictureViewActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IPraiseItemClickListener;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.PraiseItemView;
import com.valnefen.purchase.view.ReportDialog;

import java.util.ArrayList;
import java.util.List;

public class EvaluateListAdapter extends BaseAdapter implements
        IPraiseItemClickListener, IConstants {

    /**
     * 评论数据
     */
    private List<PraiseDataBean> mList = new ArrayList<PraiseDataBean>();
    /**
     * 用户id
     */
    private String mUid = "";
    /**
     * 用户名称
     */
    private String mName = "";
    /**
     * 用户头像
     */
    private String mAvatar = "";

    /**
     * 界面
     */
    private Activity mActivity;

    /**
     * access token
     */
    private String mAccessToken;

    /**
     * task id
     */
    private String mTaskId;

    /**
     * task type
     */
    private String mTaskType;

    /**
     * 偏好设置
     */
    private RebatePreferencesUtils mPf;
    /**
     * Holds the most recently opened report dialog; each report tap builds a new one and replaces
     * this reference.
     */
    ReportDialog mReportDialog;

    /**
     * taskid and taskType must be decimal integer strings, because getView and the comment-detail
     * branch pass them to Integer.parseInt, which throws NumberFormatException otherwise,
     * including on null.
     */
    public EvaluateListAdapter(Activity activity, String taskid, String taskType) {
        this.mActivity = activity;
        this.mTaskId = taskid;
        this.mTaskType = taskType;
        this.mPf = new RebatePreferencesUtils(mActivity);
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes the caller makes to it show
     * up at the next notifyDataSetChanged; a null list is allowed and counts as empty.
     */
    public void addData(List<PraiseDataBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // An empty or null list still yields one row, which getView fills as a placeholder; for
        // example 0 items give a count of 1, while 3 items give a count of 3.
        return mList == null || mList.size() == 0 ? 1 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated only when there is no recycled view, and its child views are
        // looked up once and kept in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(
                    R.layout.list_item_user_home_praise, null);

            holder = new ViewHolder();
            holder.mItem = (PraiseItemView) convertView
                    .findViewById(R.id.list_item_home_user_praise_content);
            holder.mLine = (View) convertView
                    .findViewById(R.id.list_item_home_user_praise_line);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Placeholder row: no data, zeros for the last two arguments, and the divider hidden.
        if (mList == null || mList.size() == 0) {
            holder.mItem.setPraiseData(null, false, 0, 0);
            holder.mLine.setVisibility(View.GONE);
        }
        else {
            holder.mLine.setVisibility(View.VISIBLE);
            // position indexes mList directly, which holds only in this branch, where getCount
            // equals the list size.
            holder.mItem.setPraiseData(mList.get(position), false, -1, -1);
            holder.mItem.setTaskInfo(Integer.parseInt(mTaskId), Integer.parseInt(mTaskType));
            // The listener is set on every bind, so a recycled row reports to this adapter
            // whatever row it held before.
            holder.mItem.addPraiseClickListener(this);
        }

        return convertView;
    }

    /**
     * 文本辅助类
     */
    private class ViewHolder {
        /**
         * item内容
         */
        PraiseItemView mItem;

        /**
         * 分割线
         */
        View mLine;

    }

    /**
     * 设置举报窗口
     */
    private void openReportDialog(PraiseDataBean data, String taskId,
            String taskType) {
        // Only the comment id and the task id reach the dialog; taskType is accepted but not
        // passed on.
        mReportDialog = new ReportDialog(mActivity, data.id, taskId);
        mReportDialog.show();
    }

    /**
     * 点击事件触发功能
     * @see com.valnefen.purchase.interfaces.IPraiseItemClickListener#onPraiseClick(int, com.valnefen.purchase.bean.PraiseDataBean, boolean, com.valnefen.purchase.view.PraiseItemView)
     */
    @Override
    public void onPraiseClick(int clickType, PraiseDataBean data, boolean isMe,
            PraiseItemView v) {
        // Every click type except CLICK_IMAGE (picture) needs a login. Without one the login
        // screen opens and the action is dropped, not resumed afterwards.
        switch (clickType) {
            // 如果点击用户头像，跳转到用户主页
            case PraiseItemView.CLICK_AVATAR:
                if (mPf.isLogin()) {
                    openUserHome(data.uid);
                }
                else {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            // 查看大图
            case PraiseItemView.CLICK_IMAGE:
                openImage(data.pic);

                break;
            // 举报
            case PraiseItemView.CLICK_REPORT:
                if (mPf.isLogin()) {
                    // Task id and type come from the row view, which getView gives the mTaskId
                    // and mTaskType of the constructor.
                    openReportDialog(data, Integer.toString(v.getTaskId()),
                            Integer.toString(v.getTaskType()));
                }
                else {
                    Intent intentLogin = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intentLogin);
                }
                break;
            // 点赞
            case PraiseItemView.CLICK_PRAISE:
                if (mPf.isLogin()) {
                    // Arguments go to the row view in the order comment id, task type, task id,
                    // then the stored access token.
                    v.setPraiseStatus(data.id, v.getTaskType(),
                            v.getTaskId(), mPf.getAccessToken());
                }
                else {
                    Intent intentLogin = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intentLogin);
                }

                break;
            // 评论详情
            case PraiseItemView.CLICK_EVALUATE:
                if (mPf.isLogin()) {
                    // Unlike the report branch, the task id and type here are parsed again from
                    // this adapter's fields; the other extras are copied one by one from the
                    // tapped comment under fixed keys.
                    Intent intent = new Intent(mActivity,
                            EvaluateInfoActivity.class);
                    intent.putExtra("avatar", data.avatar);
                    intent.putExtra("name", data.username);
                    intent.putExtra("time", data.addtime);
                    intent.putExtra("content", data.content);
                    intent.putExtra("image", data.pic);
                    intent.putExtra("count", data.commentnum);
                    intent.putExtra("praise_status", data.iszan);
                    intent.putExtra("imageid", data.id);
                    intent.putExtra("taskId", Integer.parseInt(mTaskId));
                    intent.putExtra("type", Integer.parseInt(mTaskType));
                    intent.putExtra("userId", data.uid);
                    mActivity.startActivity(intent);
                }
                else {
                    Intent intentLogin = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intentLogin);
                }
                break;

        }

    }

    /**
     * 跳转至图片大图界面
     * 
     * @param url
     */
    private void openImage(String url) {
        Intent intent = new Intent(mActivity, PictureViewActivity.class);
        intent.putExtra("task_example_image", url);
        mActivity.startActivity(intent);
    }

    /**
     * 跳转至用户主页
     * 
     * @param uid
     */
    private void openUserHome(String uid) {
        // The comment author's uid is passed as the userId extra.
        Intent intent = new Intent(mActivity, UserHomeActivity.class);
        intent.putExtra("userId", uid);
        mActivity.startActivity(intent);
    }
}
