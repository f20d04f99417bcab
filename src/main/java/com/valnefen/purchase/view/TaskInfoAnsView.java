/*
 * Shows an answer-the-question task page: createView inflates the layout and wires the clicks, and
 * updateView fetches the task and posts UPDATE_UI so that update() fills in the header, question,
 * options and button states. A tap on an option goes through setCheck, which keeps one option
 * selected and records its index in mCheckSel. sendAnswer checks the user's state, submits that
 * index plus one, and then fetches again so the page shows the server's new status. mIsFirstLoad
 * decides whether a failed fetch shows the load view's error page or keeps the content already on
 * screen.
 */
package com.valnefen.purchase.view;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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

public class TaskInfoAnsView implements ITaskInfoView, View.OnClickListener, IConstants, XLoadClickListener {

	private BaseActivity mActivity;
	private View mView;
	private TaskHeadView mAnsHead;
	private TaskExplainView mTaskExplain;

	private TextView mQuestion;
	private AnswerTaskCheckButton mAns1;
	private AnswerTaskCheckButton mAns2;
	private AnswerTaskCheckButton mAns3;
	private AnswerTaskCheckButton mAns4;
	private TextView mSendAns;
	private TextView mFindAns;

	private ResponseObject<AnswerTaskBean> mTaskInfo;
	private XLoadView mLoadView;
	private int mTaskType;
	private int mTaskId;
	/**
	 * Index (0 to 3) of the selected option in the mAns1..mAns4 order, or -1 when none is
	 * selected; submitted as mCheckSel + 1.
	 */
	private int mCheckSel = -1;
	
	private View mDottedLine;
	private RebatePreferencesUtils mPf;
	private final int UPDATE_UI = 1000;
	/**
	 * Stays true until the first fetch with state 1, so only failures before any content has
	 * loaded switch to the error page.
	 */
	private boolean mIsFirstLoad;
	{
		mIsFirstLoad = true;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * update() runs there and not in the HTTP callback.
	 */
	Handler mHandler = new Handler() {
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

	@Override
	public View createView(BaseActivity activity, int type, int id, XLoadView loadView) {
		mLoadView = loadView;
		mActivity = activity;
		mTaskType = type;
		mTaskId = id;
		mView = LayoutInflater.from(activity).inflate(R.layout.view_task_info_ans, null);
		mPf = new RebatePreferencesUtils(activity);
		initViews();
		mLoadView.addXLoadPageClickListener(this);
		return mView;
	}

	@Override
	public void updateView() {
		// Sends the stored access token with the task id and type; also used for retry and to
		// refresh after a submit.
		HttpUtils.getTaskInfo(mPf.getAccessToken(), mTaskId, mTaskType, new RebateHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<AnswerTaskBean> info = GSONHelper.json2AnswerTaskBean(content);
				// Only state 1 replaces the data, redraws the page and sets the load status to 0. Any
				// other state shows the error page while nothing has loaded yet.
				if (info.getState() == 1) {
					mTaskInfo = info;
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
		if (id == mTaskId && type == mTaskType) {
			if (mTaskInfo != null && mTaskInfo.getData() != null) {
				retn = new UpdateInfo();
				retn.makenum = mTaskInfo.getData().makenum;
				retn.status = mTaskInfo.getData().status;
				retn.userStatus = mTaskInfo.getData().userstatus;
			}
		}

		return retn;
	}

	private void update() {
		// Reads the last successful response; only reached through UPDATE_UI, which is sent after
		// mTaskInfo has been set.
		AnswerTaskBean bean = mTaskInfo.getData();
		if (bean != null) {
			mAnsHead.setTaskHead(bean.pic_url, bean.name, bean.makenum, bean.price);
			mQuestion.setText(bean.question.title);
			// Options come as one string with one option per CRLF-separated line, e.g.
			// "A\r\nB\r\nC" gives three options and hides the fourth button.
			String[] answers = bean.question.content.split("\r\n");
			if (!(bean.answer == null || bean.answer.length() <= 0)) {
				// A stored answer "2" selects index 1 with checkStatus false, so the open-task
				// guard in setCheck is skipped and the past choice is shown even when the task is
				// closed.
				setCheck(Integer.parseInt(bean.answer) - 1, false);
				mSendAns.setClickable(false);
				mSendAns.setText("您已回答");
				if (!(bean.question.answer == null || bean.question.answer.length() <= 0)) {
					// The correct option, counted from 1, is marked on the matching button; values
					// outside 1 to 4 mark nothing.
					int ans = Integer.parseInt(bean.question.answer);
					switch (ans) {
					case 1:
						mAns1.setIsSure(true);
						break;

					case 2:
						mAns2.setIsSure(true);
						break;

					case 3:
						mAns3.setIsSure(true);
						break;

					case 4:
						mAns4.setIsSure(true);
						break;

					default:
						break;
					}
				}
			}
			// This block always sets the final text, background and clickability, so it decides
			// the button's state after the answered branch above. The button is live only when
			// makenum is non-zero, status is 1 and userstatus is 3.
			if (bean.makenum != 0 && bean.status == 1) {
				if (bean.userstatus == 3) {
					mSendAns.setText(mActivity.getString(R.string.task_info_send_answer));
					mSendAns.setBackgroundResource(R.drawable.selector_answer_task_send_ask);
					mSendAns.setClickable(true);
				} else {
					mSendAns.setText(mActivity.getString(R.string.task_info_sended_answer));
					mSendAns.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
					mSendAns.setClickable(false);
				}
			} else {
				mSendAns.setText("任务结束");
				mSendAns.setClickable(false);
				mSendAns.setBackgroundResource(R.drawable.selector_answer_task_sended_ask);
			}
			if (bean.content != null && bean.content.length() > 0) {
				mTaskExplain.setContentTextColor(mActivity.getResources().getColor(R.color.common_gray_text_color));
				mTaskExplain.addExplain(bean.content);
			}

			if (answers != null) {
				switch (answers.length) {
				case 0:
					mAns1.setVisibility(View.GONE);
					mAns2.setVisibility(View.GONE);
					mAns3.setVisibility(View.GONE);
					mAns4.setVisibility(View.GONE);
					break;
				case 1:
					mAns1.setVisibility(View.VISIBLE);
					mAns2.setVisibility(View.GONE);
					mAns3.setVisibility(View.GONE);
					mAns4.setVisibility(View.GONE);
					mAns1.setCheckText(answers[0]);
					break;
				case 2:
					mAns1.setVisibility(View.VISIBLE);
					mAns2.setVisibility(View.VISIBLE);
					mAns3.setVisibility(View.GONE);
					mAns4.setVisibility(View.GONE);
					mAns1.setCheckText(answers[0]);
					mAns2.setCheckText(answers[1]);
					break;
				case 3:
					mAns1.setVisibility(View.VISIBLE);
					mAns2.setVisibility(View.VISIBLE);
					mAns3.setVisibility(View.VISIBLE);
					mAns4.setVisibility(View.GONE);
					mAns1.setCheckText(answers[0]);
					mAns2.setCheckText(answers[1]);
					mAns3.setCheckText(answers[2]);
					break;
				case 4:
					mAns1.setVisibility(View.VISIBLE);
					mAns2.setVisibility(View.VISIBLE);
					mAns3.setVisibility(View.VISIBLE);
					mAns4.setVisibility(View.VISIBLE);
					mAns1.setCheckText(answers[0]);
					mAns2.setCheckText(answers[1]);
					mAns3.setCheckText(answers[2]);
					mAns4.setCheckText(answers[3]);
					break;

				// With more than four lines only the first four are shown.
				default:
					mAns1.setVisibility(View.VISIBLE);
					mAns2.setVisibility(View.VISIBLE);
					mAns3.setVisibility(View.VISIBLE);
					mAns4.setVisibility(View.VISIBLE);
					mAns1.setCheckText(answers[0]);
					mAns2.setCheckText(answers[1]);
					mAns3.setCheckText(answers[2]);
					mAns4.setCheckText(answers[3]);
					break;
				}
			}
		}
	}

	private void initViews() {
		mAnsHead = ((TaskHeadView) mView.findViewById(R.id.task_info_ans_title));
		mTaskExplain = ((TaskExplainView) mView.findViewById(R.id.task_info_ans_explain));
		mQuestion = (TextView) mView.findViewById(R.id.view_task_info_ans_question);
		mAns1 = (AnswerTaskCheckButton) mView.findViewById(R.id.view_task_info_ans_answer1);
		mAns2 = (AnswerTaskCheckButton) mView.findViewById(R.id.view_task_info_ans_answer2);
		mAns3 = (AnswerTaskCheckButton) mView.findViewById(R.id.view_task_info_ans_answer3);
		mAns4 = (AnswerTaskCheckButton) mView.findViewById(R.id.view_task_info_ans_answer4);
		mSendAns = (TextView) mView.findViewById(R.id.view_task_info_ans_send_ans);
		mFindAns = (TextView) mView.findViewById(R.id.view_task_info_ans_see_ans);
		mAns1.setOnClickListener(this);
		mAns2.setOnClickListener(this);
		mAns3.setOnClickListener(this);
		mAns4.setOnClickListener(this);
		mSendAns.setOnClickListener(this);
		mFindAns.setOnClickListener(this);
		mDottedLine = mView.findViewById(R.id.view_task_info_ans_dot_line);
		// Sets a software layer on the dotted line view from API 11 upward, the level where View
		// layer types exist.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			mDottedLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_task_info_ans_answer1:
			setCheck(0, true);
			break;
		case R.id.view_task_info_ans_answer2:
			setCheck(1, true);
			break;
		case R.id.view_task_info_ans_answer3:
			setCheck(2, true);
			break;
		case R.id.view_task_info_ans_answer4:
			setCheck(3, true);
			break;
		case R.id.view_task_info_ans_send_ans:
			// A submit needs Tools.checkNetworkEnable to pass first; sendAnswer then checks the
			// connection again before the request.
			if (Tools.checkNetworkEnable(mActivity)) {
				sendAnswer();
			}
			break;
		case R.id.view_task_info_ans_see_ans:
			// Ignored until task data has loaded, since the page URL comes from the data's
			// taskinfo field.
			if (mTaskInfo == null || mTaskInfo.getData() == null) {
				break;
			}
			Intent intent = new Intent(mActivity, TaskSeeWebActivity.class);
			intent.putExtra("goto_url", mTaskInfo.getData().taskinfo);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void setCheck(int index, boolean checkStatus) {
		// A user click is only accepted while the task is open and still awaiting this user's answer
		if (checkStatus) {
			if ((mTaskInfo != null) && (mTaskInfo.getData() != null)) {
				if (!(mTaskInfo.getData().status == 1 && mTaskInfo.getData().userstatus == 3)) {
					return;
				}
			}

		}

		// Tapping the already selected option does nothing; there is no way to clear a selection.
		if (index == mCheckSel)
			return;
		// The order here must match the option indices used by onClick and by the submitted value.
		AnswerTaskCheckButton[] array = { mAns1, mAns2, mAns3, mAns4 };
		if (mCheckSel != -1) {
			array[mCheckSel].setCheck(false);
		}

		array[index].setCheck(true);
		mCheckSel = index;

	}

	private void sendAnswer() {
		// Checks run in order: login, a selection, userstatus 3, then the phone rule. The first
		// check that fails returns with a toast or, for login, the login screen.
		if (!mPf.isLogin()) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
			return;
		}
		if (mCheckSel == -1) {
			ToastUtils.show(mActivity, "未选择选项，无法提交！", 1000);
			return;
		}
		if (!taskCanSubmit())
			return;

		// checkphone is a numeric string; when it is "1" the user must have a bound phone before
		// submitting.
		if (Integer.parseInt(mTaskInfo.getData().checkphone) == 1) {
			if (!mPf.isBindPhone()) {
				ToastUtils.show(mActivity, "请先绑定手机!", 1000);
				return;
			}
		}

		if (InternetUtils.isInternetConnected(mActivity)) {
			HttpUtils.submitAns(mPf.getAccessToken(), Integer.toString(mTaskId), Integer.toString(mTaskInfo.getData().questionId),
					Integer.toString(mCheckSel + 1), new RebateHttpResponseHandler() {

						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							ResponseObject obj = GSONHelper.json2ResponseObject(content);
							// State 1 or 0 triggers a refetch so the button reflects the new user
							// status; the server's description is shown as a toast for every
							// state.
							if (obj.getState() == 1 || obj.getState() == 0) {
								updateView();
							}
							ToastUtils.show(mActivity, obj.getDescription(), 1000);
						}

						@Override
						public void onFailure(Throwable error) {
							// A failed submit only calls the base handler: no toast, and the
							// selection stays so the user can retry.
							super.onFailure(error);
						}

					});

		}

	}

	/**
	 * Only userstatus 3 allows a submit; task status is not checked here, unlike the click guard
	 * in setCheck.
	 */
	private boolean taskCanSubmit() {
		if ((mTaskInfo != null) && (mTaskInfo.getData() != null)) {
			if (mTaskInfo.getData().userstatus == 3) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		if (InternetUtils.isInternetConnected(mActivity)) {
			mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
			updateView();
		}
	}

}
