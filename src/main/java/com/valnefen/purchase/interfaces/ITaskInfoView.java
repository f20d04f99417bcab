package com.valnefen.purchase.interfaces;

import android.view.View;

import com.valnefen.purchase.base.BaseActivity;
import com.ellalor.view.XLoadView;

/**
 * createView gets the host activity, two ints and an XLoadView to use.
 */
public interface ITaskInfoView {

	public View createView(BaseActivity baseActivity, int count, int nwet_taskPubType, XLoadView xlv);
	
	public void updateView();
	
	public UpdateInfo getUpdateInfo(int pos, int state);
	
}
