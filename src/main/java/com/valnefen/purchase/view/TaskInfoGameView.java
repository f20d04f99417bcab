/*
 * Builds and fills a game-task detail page. createView inflates the layout, wires the child views
 * and registers for error-page clicks. updateView fetches the task over HTTP, and on success it
 * stores the result in mTaskInfo and posts UPDATE_UI so that update() redraws the header,
 * explanation, pictures and rank through the handler. mTaskInfo is shared by getUpdateInfo, the
 * start button and the rank row callback. createView must run before updateView, because it sets
 * mPf, mLoadView and the task id and type that the request uses.
 */
package com.valnefen.purchase.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.GameTaskWebActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.GameTaskBean;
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
import com.valnefen.purchase.utils.Tools;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XLoadClickListener;

public class TaskInfoGameView implements ITaskInfoView, OnClickListener, IForwardRankCreateListener, IConstants, XLoadClickListener {
	private TaskHeadView mTaskHead;
	private TaskExplainView mTaskExplain;
	private GamePicturesView mGamePictures;
	private View mView;
	private TextView mStartGame;
	private ForwardRankView mRank;
	
	private BaseActivity mActivity;
	private RebatePreferencesUtils mPf;
	/**
	 * Holds the last response whose state was 1 and stays null until one arrives.
	 */
	private ResponseObject<GameTaskBean> mTaskInfo;
	private int mTaskType;
	private int mTaskId;
	
	private XLoadView mLoadView;
	
	private final int UPDATE_UI = 1000;
	
	/**
	 * Stays true until the first state-1 response; after that, failures leave the content already
	 * shown instead of switching to the error page.
	 */
	private boolean mIsFirstLoad = true;
	
	/**
	 * A Handler built with no Looper argument binds to the constructing thread's Looper, so
	 * update() runs on that thread rather than inside the HTTP callback.
	 */
	Handler mHandler = new Handler() {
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
	
	@Override
	public View createView(BaseActivity activity, int type, int id, XLoadView loadView) {
		mLoadView = loadView;
		mActivity = activity;
		mTaskType = type;
		mTaskId = id;
		// Inflated with a null parent, so the returned view is attached by the caller.
		mView = LayoutInflater.from(activity).inflate(R.layout.view_task_info_game, null);
		mPf = new RebatePreferencesUtils(activity);
		initViews();
		// Registering here lets onErrorPageClick start a new fetch.
		mLoadView.addXLoadPageClickListener(this);
		return mView;
	}

	@Override
	public void updateView() {
		// Requests the task by id and type with the stored access token; the outcome arrives
		// asynchronously in the callbacks below.
		HttpUtils.getTaskInfo(mPf.getAccessToken(), mTaskId, mTaskType, new RebateHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				ResponseObject<GameTaskBean> info = GSONHelper.json2GameTaskBean(content);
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
				// A failure once content has loaded changes nothing on screen.
				super.onFailure(error);
				if(mIsFirstLoad) {
					mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
				}
			}
		});
	}

	@Override
	public UpdateInfo getUpdateInfo(int id, int type) {
		// Returns null unless the loaded task matches both id and type and has data; for example,
		// asking for id 5 and type 2 while showing id 5 and type 3 gives null. status and
		// userstatus arrive as numeric strings and are parsed here.
		UpdateInfo retn = null;
		if(id == mTaskId && type == mTaskType && mTaskInfo != null && mTaskInfo.getData() != null) {
			retn = new UpdateInfo();
			retn.makenum = mTaskInfo.getData().makenum;
			retn.status = Integer.parseInt(mTaskInfo.getData().status);
			retn.userStatus = Integer.parseInt(mTaskInfo.getData().userstatus);
		}
		return retn;
	}
	
	private void update() {
		GameTaskBean bean = mTaskInfo.getData();
		if(bean != null) {
			mTaskHead.setTaskHead(bean.pic_url, bean.name, bean.makenum, bean.price);
			mTaskExplain.addExplain(bean.content);
			mGamePictures.setPictures(bean.fximg);
			// The rank is rebuilt with one row per score entry, and a missing list counts as zero
			// rows.
			mRank.createRank(bean.scoreOrderlist == null ? 0 : bean.scoreOrderlist.length);
		}
	}
	
	private void initViews() {
		mTaskHead = (TaskHeadView) mView.findViewById(R.id.task_info_game_title);
		mTaskExplain = (TaskExplainView) mView.findViewById(R.id.task_info_game_explain);
		mGamePictures = (GamePicturesView) mView.findViewById(R.id.task_info_game_pictures);
		mStartGame = (TextView) mView.findViewById(R.id.task_info_game_start);
		mGamePictures.bottomPadding = 17;
		mGamePictures.topPadding = 17;
		mGamePictures.leftPadding = 9;
		mGamePictures.rightPadding = 9;
		mGamePictures.rightMargin = 4;
		mGamePictures.imageWidth = 142;
		mGamePictures.imageHeight = 226;
		mGamePictures.initAttrs();
		mRank = (ForwardRankView) mView.findViewById(R.id.task_info_game_rank);
		mRank.addRankCreateListener(this);
		// Starts the rank with zero rows until update() rebuilds it from loaded data.
		mRank.createRank(0);
		mStartGame.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicks do nothing until a task with data has loaded.
		if(mTaskInfo != null && mTaskInfo.getData() != null) {
			//When not login
			if(!mPf.isLogin()) {
				Intent loginIntent = new Intent(mActivity, LoginActivity.class);
				mActivity.startActivity(loginIntent);
			} else {
				GameTaskBean bean = mTaskInfo.getData();
				Intent intent = new Intent(mActivity, GameTaskWebActivity.class);
				intent.putExtra("title", bean.name);
				intent.putExtra("pic", bean.pic_thumb_url);
				intent.putExtra("url", bean.shareurl);
				// Task id and type travel as strings, not ints.
				intent.putExtra("taskid", Integer.toString(mTaskId));
				intent.putExtra("tasktype", Integer.toString(mTaskType));
				// isFirst is true for any user status other than 1, so "0" gives true and "1"
				// gives false.
				intent.putExtra("isFirst", Integer.parseInt(bean.userstatus) == 1 ? false : true);
				intent.putExtra("game_url", bean.url);
				intent.putExtra("share", bean.share);
				mActivity.startActivity(intent);
			}
		}
	}

	@Override
	public void onRankCreate(int pos, RebateImageView avatar, TextView name, TextView time, TextView score) {
		GameTaskBean bean = mTaskInfo.getData();
		if(bean != null) {
			// Fills the row at pos from the score list entry with the same index.
			avatar.setImageUrl(bean.scoreOrderlist[pos].avatar);
			name.setText(bean.scoreOrderlist[pos].username);
			// The stored time is in seconds and is multiplied by 1000 before formatting, so 1500
			// becomes 1500000 milliseconds.
			time.setText(Tools.getTime(Long.parseLong(bean.scoreOrderlist[pos].time) * 1000));
			score.setText(bean.scoreOrderlist[pos].score + "分");
			// Each avatar gets its own listener that holds that row's uid.
			avatar.setOnClickListener(new AvatarClickListener(bean.scoreOrderlist[pos].uid));
		}
	}
	
	@Override
	public void onErrorPageClick(XLoadView view) {
		// Retries only when a connection exists; otherwise the error page stays. The status is set
		// to loading before the new request is sent.
		if(InternetUtils.isInternetConnected(mActivity)) {
			mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
			updateView();
		}
	}
	
	private class AvatarClickListener implements OnClickListener {
		String mUid;
		public AvatarClickListener(String uid) {
			mUid = uid;
		}
		@Override
		public void onClick(View v) {
			openUserHome(mUid);
		}
		
	}
	
	/**
	 * Opens exactly one activity: the login screen when the user is not logged in, otherwise the
	 * home page of the given uid.
	 */
	private void openUserHome(String uid) {
		//When not login
		if(!mPf.isLogin()) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
		} else {
			Intent intent = new Intent(mActivity, UserHomeActivity.class);
			intent.putExtra("userId", uid);
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onRankCreateNoData(TextView tip) {
		// Text shown when the rank has no rows.
		tip.setText("暂无数据");
	}

}
