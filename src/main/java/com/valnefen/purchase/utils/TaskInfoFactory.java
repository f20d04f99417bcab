package com.valnefen.purchase.utils;

import android.view.View;

import com.ellalor.view.XLoadView;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.ITaskInfoView;
import com.valnefen.purchase.interfaces.UpdateInfo;
import com.valnefen.purchase.view.TaskInfoAdvView;
import com.valnefen.purchase.view.TaskInfoAnsView;
import com.valnefen.purchase.view.TaskInfoAudiView;
import com.valnefen.purchase.view.TaskInfoForwardView;
import com.valnefen.purchase.view.TaskInfoGameView;
import com.valnefen.purchase.view.TaskInfoPraiseView;
import com.valnefen.purchase.view.TaskInfoTestView;

/**
 * Builds the task detail page for a task type and keeps it, so the host activity can refresh
 * it and read its latest counts.
 */
public class TaskInfoFactory implements IConstants {

	/**
	 * null until createTaskInfoView is given a known type.
	 */
	private ITaskInfoView mTaskInfoView;

	/**
	 * The page of type (TASK_TYPE_AUDI .. TASK_TYPE_GAME) for task id; null for any other type.
	 */
	public View createTaskInfoView(BaseActivity activity, int type, int id, XLoadView loadView) {
		switch (type) {
		case TASK_TYPE_AUDI:
			mTaskInfoView = new TaskInfoAudiView();
			break;
		case TASK_TYPE_TEST:
			mTaskInfoView = new TaskInfoTestView();
			break;
		case TASK_TYPE_FORWARD:
			mTaskInfoView = new TaskInfoForwardView();
			break;
		case TASK_TYPE_ANS:
			mTaskInfoView = new TaskInfoAnsView();
			break;
		case TASK_TYPE_ADV:
			mTaskInfoView = new TaskInfoAdvView();
			break;
		case TASK_TYPE_PRAISE:
			mTaskInfoView = new TaskInfoPraiseView();
			break;
		case TASK_TYPE_GAME:
			mTaskInfoView = new TaskInfoGameView();
			break;
		default:
			mTaskInfoView = null;
			return null;
		}
		return mTaskInfoView.createView(activity, type, id, loadView);
	}

	/**
	 * Reloads the page's data; nothing without a page.
	 */
	public void updateTaskInfoView() {
		if (mTaskInfoView != null) {
			mTaskInfoView.updateView();
		}
	}

	/**
	 * The page's counts for task id of type; null without a page or data for it.
	 */
	public UpdateInfo updateTaskCount(int id, int type) {
		if (mTaskInfoView == null) {
			return null;
		}
		return mTaskInfoView.getUpdateInfo(id, type);
	}
}
