/*
 * Shows a task's detail page for praise-type tasks: its header, description, example image, a
 * ranking or praise list, a submit button and a three-step progress bar with a countdown.
 * createView inflates the layout and wires the widgets, so it must run before updateView.
 * updateView fetches the task over HTTP and posts UPDATE_UI to mHandler, whose update() draws the
 * data and picks the progress step. setTaskProgress starts a Timer whose task lowers mTime once a
 * minute, moves mProgress from 1 to 2 to 3 when time runs out, and posts UPDATE_PROGRESS to
 * redraw. Clicks on praise items and buttons open other activities, sending users who are not
 * logged in to the login screen.
 */
package com.valnefen.purchase.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.EvaluateInfoActivity;
import com.valnefen.purchase.activity.EvaluateListActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.PictureViewActivity;
import com.valnefen.purchase.activity.PraiseRankActivity;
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
import com.valnefen.purchase.utils.Tools;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.Timer;
import java.util.TimerTask;

public class TaskInfoPraiseView implements ITaskInfoView, IConstants,
		IPraiseItemClickListener, View.OnClickListener, XLoadClickListener {

	private TaskHeadView mTaskHead;

	private TextView mSendTask;

	private TextView mSeeAllPraise;

	private TextView mTaskAbout;

	private TextView mTaskAboutTip;

	private TaskExampleImageView mExampleImage;

	private AudiRankView mAudiRank;

	private BaseActivity mActivity;

	private View mView;

	private int mTaskId;

	private int mTaskType;

	/**
	 * Last task response with state 1, or null until one arrives; update(), the timer task,
	 * getUpdateInfo and onClick all read it, and several of them zero its makenum.
	 */
	private ResponseObject<AudiTaskBean> mTaskInfo;

	private final int UPDATE_UI = 1000;

	private final int UPDATE_PROGRESS = 1001;

	/**
	 * Seconds left in the current step: the timer task takes 60 from it on each tick, and ticks
	 * come 60 * 1000 ms apart.
	 */
	private long mTime = 0;

	/**
	 * Current step of the progress bar: 1 start, 2 review, 3 reward. The timer task advances it
	 * and setTaskProgress draws it.
	 */
	private int mProgress = 0;

	private Timer mTimer;

	private RebatePreferencesUtils mPf;

	private XLoadView mLoadView;

	/**
	 * Stays true until a response with state 1 arrives. Later failures then keep the page already
	 * shown instead of switching to the error page.
	 */
	private boolean mIsFirstLoad = true;;

	@Override
	public View createView(BaseActivity activity, int type, int id,
			XLoadView loadView) {
		// These fields must be set before initViews, because setTaskProgress reads mActivity and
		// mView.
		mLoadView = loadView;
		mActivity = activity;
		mTaskType = type;
		mTaskId = id;
		mPf = new RebatePreferencesUtils(activity);
		mView = LayoutInflater.from(activity).inflate(
				R.layout.view_task_info_praise, null);
		initViews();
		mLoadView.addXLoadPageClickListener(this);
		return mView;
	}

	@Override
	public void updateView() {
		// Runs on each refresh and on retry from the error page. A response that is not state 1
		// after a successful load changes nothing on screen.
		HttpUtils.getTaskInfo(mPf.getAccessToken(), mTaskId, mTaskType,
				new RebateHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						ResponseObject<AudiTaskBean> info = GSONHelper.json2AudiTaskBean(content);
						// Only state 1 replaces the data, redraws the page and sets the load status to 0. Any
						// other state shows the error page while nothing has loaded yet.
						if (info.getState() == 1) {
							mTaskInfo = info;
							// Drawing goes through mHandler so that update() runs on the handler's
							// thread, not on the thread that ran this callback.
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
						if (mIsFirstLoad) {
							mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
						}
					}
				});
	}

	@Override
	public UpdateInfo getUpdateInfo(int id, int type) {
		UpdateInfo retn = null;
		if (id == mTaskId && type == mTaskType && mTaskInfo != null
				&& mTaskInfo.getData() != null) {
			retn = new UpdateInfo();
			retn.makenum = mTaskInfo.getData().makenum;
			retn.status = Integer.parseInt(mTaskInfo.getData().status);
			retn.userStatus = mTaskInfo.getData().userstatus;
		}
		return retn;
	}

	/**
	 * Called only from mHandler on UPDATE_UI, after updateView has set mTaskInfo, so mTaskInfo is
	 * non-null here but its data may be null.
	 */
	private void update() {
		AudiTaskBean bean = mTaskInfo.getData();

		if (bean != null) {
			mTaskHead.setTaskHead(bean.pic_url, bean.name, bean.makenum, "-1");
			mTaskAbout.setText(bean.content);
			mExampleImage.setImageUrl(bean.fximg);

			// "See all" is hidden only when all four lists are null or empty. One non-empty list
			// is enough to show it.
			if ((bean.minelist == null || bean.minelist.length == 0)
					&& (bean.hotlist == null || bean.hotlist.length == 0)
					&& (bean.newlist == null || bean.newlist.length == 0)
					&& (bean.orderlist == null || bean.orderlist.length == 0)) {
				mSeeAllPraise.setVisibility(View.GONE);
			} else {
				mSeeAllPraise.setVisibility(View.VISIBLE);
			}
			// A finished task (tasking 3) with an order list ranks by that list in mode 0. Every
			// other case shows the hot and new lists in mode 1.
			if (bean.orderlist != null && bean.orderlist.length > 0
					&& bean.tasking == 3) {
				mAudiRank.setRankData(bean.minelist, bean.orderlist, null, 0);
			} else {
				mAudiRank.setRankData(bean.minelist, bean.hotlist, bean.newlist,
						1);
			}

			// An ended task, or one with no places left, overrides every user status: the count
			// shown becomes 0 and the button stops taking clicks.
			if (bean.makenum == 0 || bean.tasking == 3) {
				// 任务结束
				mSendTask.setText("任务结束");
				mSendTask.setClickable(false);

				mTaskInfo.getData().makenum = 0;
				mTaskHead.setTaskHead(bean.pic_url, bean.name, 0, "-1");
				mSendTask
						.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
			} else {
				// For userstatus 3 the button keeps the send label, unless tasking is 2, which
				// turns it into the under-review label and disables it.
				if (bean.userstatus == 3) {
					mSendTask
							.setText(mActivity
									.getString(R.string.task_info_audi_send));
					mSendTask
							.setBackgroundResource(R.drawable.selector_answer_task_send_ask);
					if (bean.tasking == 2) {
						mTaskInfo.getData().makenum = 0;
						mTaskHead.setTaskHead(bean.pic_url, bean.name,
								0, "-1");
						mSendTask.setText("审核中");
						mSendTask
								.setBackgroundResource(R.drawable.selector_audi_task_auding);
						mSendTask.setClickable(false);
					}
				} else {
					mSendTask
							.setText(mActivity
									.getString(R.string.task_info_audi_send));
					mSendTask
							.setBackgroundResource(R.drawable.selector_answer_task_send_ask);
					// For any other userstatus, tasking 2 also shows under review, and tasking 1
					// shows the published label. Other tasking values keep the send label, and the
					// button stays clickable.
					if (bean.tasking == 2) {
						mSendTask.setText("审核中");
						mTaskInfo.getData().makenum = 0;
						mTaskHead.setTaskHead(bean.pic_url, bean.name,
								0, "-1");
						mSendTask
								.setBackgroundResource(R.drawable.selector_audi_task_auding);
						mSendTask.setClickable(false);
					} else if (bean.tasking == 1) {
						mSendTask.setText("已发布");
						mSendTask
								.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
						mSendTask.setClickable(false);
					}
				}
			}
			// The time passed here only affects this first drawing. When no timer exists yet,
			// setTaskProgress replaces mTime with the server time plus 60.
			setTaskProgress(bean.tasking, bean.changstatustime + 10 * 60);
		}
	}

	private void initViews() {
		mTaskHead = (TaskHeadView) mView
				.findViewById(R.id.task_info_praise_title);
		mTaskAbout = (TextView) mView
				.findViewById(R.id.task_info_praise_content);
		mTaskAboutTip = (TextView) mView
				.findViewById(R.id.task_info_praise_content_tip);
		mSendTask = (TextView) mView
				.findViewById(R.id.task_info_praise_send_task);
		mSeeAllPraise = (TextView) mView
				.findViewById(R.id.task_info_praise_see_all);
		mExampleImage = (TaskExampleImageView) mView
				.findViewById(R.id.task_info_praise_example_image);
		mAudiRank = (AudiRankView) mView
				.findViewById(R.id.task_info_praise_rank);
		mAudiRank.initRankType(AudiRankView.RANK_PRAISE);
		mAudiRank.initRankId(mTaskId);
		mAudiRank.addPraiseItemClickView(this);

		mSendTask.setOnClickListener(this);
		mSeeAllPraise.setOnClickListener(this);

		// Time -1 draws step 1 without a countdown and starts no timer. That matters because
		// mTaskInfo is still null at this point.
		setTaskProgress(1, -1);
	}

	/**
	 * Stores the step and time, starts the countdown timer if needed, then redraws the bar. It
	 * resets all three steps to the plain look and then highlights the steps up to progress.
	 */
	private void setTaskProgress(int progress, long time) {
		mTime = time;
		mProgress = progress;

		// Only steps 1 and 2 with a non-negative time count down. The first such call creates the
		// timer, and a later one while the timer exists cancels it.
		if ((progress == 1 || progress == 2) && time >= 0) {
			if (mTimer == null) {
				if (progress == 1) {
					// The extra 60 makes up for the tick that runs at once with delay 0. Example:
					// changstatustime 300 gives 360, and the first tick lowers it to 300 and
					// redraws 300, then 240 a minute later.
					mTime = mTaskInfo.getData().changstatustime + 60;
				} else {
					mTime = mTaskInfo.getData().endchangstatustime + 60;
				}
				mTimer = new Timer(true);
				mTimer.schedule(mTask, 0, 60 * 1000);
			} else {
				mTimer.cancel();
			}
		}

		ImageView view = (ImageView) mView
				.findViewById(R.id.praise_task_status_start_image);
		ImageView img2 = (ImageView) mView
				.findViewById(R.id.praise_task_status_audi_image);
		ImageView img3 = (ImageView) mView
				.findViewById(R.id.praise_task_status_price_image);

		View line1 = mView
				.findViewById(R.id.praise_task_status_start_to_audi);
		View line2 = mView
				.findViewById(R.id.praise_task_status_audi_to_price);

		TextView mTip1 = (TextView) mView
				.findViewById(R.id.praise_task_status_start_tip);
		TextView mTip2 = (TextView) mView
				.findViewById(R.id.praise_task_status_audi_tip);
		TextView mTip3 = (TextView) mView
				.findViewById(R.id.praise_task_status_price_tip);

		TextView mTime1 = (TextView) mView
				.findViewById(R.id.praise_task_status_start_time);
		TextView mTime2 = (TextView) mView
				.findViewById(R.id.praise_task_status_audi_time);
		TextView mTime3 = (TextView) mView
				.findViewById(R.id.praise_task_status_price_time);
		img2.setImageResource(R.mipmap.praise_task_tip_2_0);
		img3.setImageResource(R.mipmap.praise_task_tip_3_0);

		line1.setBackgroundResource(R.color.common_line);
		line2.setBackgroundResource(R.color.common_line);

		mTip1.setText(mActivity.getString(R.string.task_info_praise_status_start));
		mTip1.setTextColor(mActivity.getResources().getColor(
				R.color.common_help_text));
		mTip2.setText(mActivity.getString(R.string.task_info_praise_status_audi));
		mTip2.setTextColor(mActivity.getResources().getColor(
				R.color.common_help_text));
		mTip3.setText(mActivity
				.getString(R.string.task_info_praise_status_get_price));
		mTip3.setTextColor(mActivity.getResources().getColor(
				R.color.common_help_text));

		mTime1.setText("");
		mTime1.setTextColor(mActivity.getResources().getColor(
				R.color.common_help_text));
		mTime2.setText("");
		mTime2.setTextColor(mActivity.getResources().getColor(
				R.color.common_help_text));
		mTime3.setText("");
		mTime3.setTextColor(mActivity.getResources().getColor(
				R.color.common_help_text));

		// Step 1 highlights only its own label and shows its countdown. A progress value other
		// than 1, 2 or 3 leaves every step in the plain look.
		if (progress == 1) {
			mTip1.setTextColor(mActivity.getResources().getColor(
					R.color.common_list_title));
			if (time >= 0) {
				mTime1.setText(Tools.getSurplusTime(time));
				mTime1.setTextColor(mActivity.getResources().getColor(
						R.color.common_major_text));
			}

		} else if (progress == 2) {
			mTip2.setTextColor(mActivity.getResources().getColor(
					R.color.common_list_title));
			mTip2.setText(mActivity
					.getString(R.string.task_info_praise_status_auding));
			img2.setImageResource(R.mipmap.praise_task_tip_2_1);
			if (time >= 0) {
				mTime2.setText(Tools.getSurplusTime(time));
				mTime2.setTextColor(mActivity.getResources().getColor(
						R.color.common_major_text));
			}
			line1.setBackgroundResource(R.color.common_major_text);
		} else if (progress == 3) {
			mTip3.setTextColor(mActivity.getResources().getColor(
					R.color.common_list_title));
			img2.setImageResource(R.mipmap.praise_task_tip_2_1);
			img3.setImageResource(R.mipmap.praise_task_tip_3_1);

			mTime3.setText(mActivity
					.getString(R.string.task_info_praise_status_geted_price));
			mTime3.setTextColor(mActivity.getResources().getColor(
					R.color.common_major_text));

			line1.setBackgroundResource(R.color.common_major_text);
			line2.setBackgroundResource(R.color.common_major_text);
			mTime3.setVisibility(View.GONE);
			mTip3.setText(mActivity
					.getString(R.string.task_info_praise_status_geted_price));
			mTip3.setTextColor(mActivity.getResources().getColor(
					R.color.common_major_text));
		}
	}

	/**
	 * Created with no Looper argument, so it handles messages on the looper of the thread that
	 * builds this object. UPDATE_PROGRESS redraws the bar from the current mProgress and mTime.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_UI:
				update();
				break;
			case UPDATE_PROGRESS:
				setTaskProgress(mProgress, mTime);
			default:
				break;
			}
		}
	};

	/**
	 * Runs every minute on the Timer thread. When mTime reaches 0 it moves to the next step, then
	 * takes 60 off and posts a redraw.
	 */
	private TimerTask mTask = new TimerTask() {

		@Override
		public void run() {
			if (mTime <= 0) {
				// At step 3 with no time left it posts a last redraw, cancels this task and clears
				// mTimer. After that, step 3 shows no countdown.
				if (mProgress == 3) {
					mHandler.sendEmptyMessage(UPDATE_PROGRESS);
					mTask.cancel();
					mTimer = null;
					return;
				}
				// When step 1 runs out, entry closes: the button stops taking clicks, the place
				// count goes to 0, and the review countdown starts from endchangstatustime.
				if (mProgress == 1) {
					mSendTask.setClickable(false);

					mTaskInfo.getData().makenum = 0;
					mTaskHead.setTaskHead(mTaskInfo.getData().pic_url,
							mTaskInfo.getData().name, 0, "-1");
					mProgress = 2;
					mTime = mTaskInfo.getData().endchangstatustime;
				} else if (mProgress == 2) {
					// Step 2 running out sets 60, so the decrement below leaves 0. The next tick
					// then ends the timer at step 3.
					mProgress = 3;
					mTime = 60;
				}
			}
			mTime -= 60;
			mHandler.sendEmptyMessage(UPDATE_PROGRESS);
		}
	};

	/**
	 * Opening an image needs no login. Avatar, praise, evaluate and report actions need one, and
	 * otherwise open the login screen.
	 */
	@Override
	public void onPraiseClick(int clickType, PraiseDataBean data, boolean isMe,
			PraiseItemView v) {
		Intent intent;
		switch (clickType) {
		case PraiseItemView.CLICK_IMAGE:
			openImage(data.pic);
			break;
		case PraiseItemView.CLICK_AVATAR:
			if (mPf.isLogin()) {
				openUserHome(data.uid);
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		case PraiseItemView.CLICK_PRAISE:
			if (mPf.isLogin()) {
				// The praise item sends the praise itself, using the item id, the task ids and the
				// stored access token.
				v.setPraiseStatus(data.id, mTaskType, mTaskId,
						mPf.getAccessToken());
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		case PraiseItemView.CLICK_EVALUATE:
			if (mPf.isLogin()) {
				// Passes the item's fields along with this page's task id and type, so the detail
				// screen can show the evaluation and act on it.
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
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		case PraiseItemView.CLICK_REPORT:
			if (mPf.isLogin()) {
				openReportDialog(data, Integer.toString(mTaskId),
						Integer.toString(mTaskType));
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
		default:
			break;
		}
	}

	ReportDialog mReportDialog;

	private void openReportDialog(PraiseDataBean data, String taskId,
			String taskType) {

		// The dialog receives the item id and the task id as a string.
		mReportDialog = new ReportDialog(mActivity, data.id, taskId);
		mReportDialog.show();
	}

	private void openImage(String url) {
		Intent intent = new Intent(mActivity, PictureViewActivity.class);
		intent.putExtra("task_example_image", url);
		mActivity.startActivity(intent);
	}

	private void openUserHome(String uid) {
		Intent intent = new Intent(mActivity, UserHomeActivity.class);
		intent.putExtra("userId", uid);
		mActivity.startActivity(intent);
	}

	private boolean taskCanSubmit() {

		return (mTaskInfo != null && mTaskInfo.getData() != null
				&& mTaskInfo.getData().userstatus == 3 && Integer
				.parseInt(mTaskInfo.getData().status) == 1);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.task_info_praise_send_task:
			if (mPf.isLogin()) {
				if (mTaskInfo != null && mTaskInfo.getData() != null && mTaskInfo.getData().userstatus == 3) {
					intent = new Intent(mActivity, SubmitTaskActivity.class);
					intent.putExtra("taskid", mTaskId);
					intent.putExtra("type", mTaskType);
					// isphone arrives as a string and is parsed to an int for the album extra, so
					// a non-numeric value throws NumberFormatException.
					intent.putExtra("album",
							Integer.parseInt(mTaskInfo.getData().isphone));
					intent.putExtra("input_message",
							mTaskInfo.getData().inputmsg);
					mActivity.startActivity(intent);
				}
			} else {
				intent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(intent);
			}
			break;
		case R.id.task_info_praise_see_all:
			TaskInfoTipView mTip;
			mTip = (TaskInfoTipView) mView
					.findViewById(R.id.task_info_praise_neter_upload);
			// The target depends on the tip view's current text: if it matches the rank tip
			// string, the rank screen opens, and otherwise the evaluation list opens. Both get the
			// ids as strings.
			if (mTip.getText().equals(
					mActivity.getString(R.string.task_info_praise_rank_tip))) {
				intent = new Intent(mActivity, PraiseRankActivity.class);
				intent.putExtra("taskid", mTaskId + "");
				mActivity.startActivity(intent);
			} else {
				Intent iEvaluateList = new Intent(mActivity,
						EvaluateListActivity.class);
				iEvaluateList.putExtra("type", mTaskType + "");
				iEvaluateList.putExtra("taskid", mTaskId + "");
				mActivity.startActivity(iEvaluateList);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		if (InternetUtils.isInternetConnected(mActivity)) {
			mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
			updateView();
		}
	}
}
