/*
 * Builds a cancelable dialog in the loading_dialog style that shows a given menu view pinned near
 * the top-left of the screen. It is returned unshown, so the caller must call show().
 */
package com.valnefen.purchase.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.valnefen.purchase.R;
import com.valnefen.purchase.util.GlobalFunc;

public class MainPageMenu {

	public static Dialog createGoodCateDialog(Activity act, View menuView) {
		final Dialog dialog = new Dialog(act, R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setContentView(menuView);
		// With LEFT|TOP gravity, x and y measure from the window's left and top edges, placing the
		// menu 5dp in and 50dp down after GlobalFunc.dip2px conversion.
		WindowManager.LayoutParams _params = dialog.getWindow().getAttributes();
		_params.x = GlobalFunc.dip2px(act, 5); // 设置x坐标
		_params.y = GlobalFunc.dip2px(act, 50); // 设置y坐标
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
		dialog.getWindow().setAttributes(_params);
		return dialog;
	}

}
