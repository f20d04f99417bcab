/*
 * Contract for a task info view: createView builds it for a task type and id, updateView refreshes
 * it, and getUpdateInfo reports counts and status.
 */
package com.valnefen.purchase.interfaces;

import android.view.View;

import com.valnefen.purchase.base.BaseActivity;
import com.ellalor.view.XLoadView;

public interface ITaskInfoView {

	public View createView(BaseActivity activity, int type, int id, XLoadView loadView);
	
	public void updateView();
	
	public UpdateInfo getUpdateInfo(int id, int type);
	
}
