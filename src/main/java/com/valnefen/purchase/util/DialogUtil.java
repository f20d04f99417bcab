/*
 * Builds, but does not show, a cancelable loading dialog whose image spins at a constant rate
 * using R.anim.loading. The content layout's touch listener consumes every touch on it, and the
 * caller is responsible for showing and dismissing the returned dialog.
 */
package com.valnefen.purchase.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;

/**
 * 自定义WaitDialog
 */
public class DialogUtil
{

	/**
	 * 得到自定义的progressDialog
	 */
	public static Dialog createLoadingDialog(Context context)
	{

		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.universe_loading_dialog, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.loading);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// 使用ImageView显示动画
		// Linear interpolation keeps the animation at a constant rate with no easing at either
		// end.
		animation.setInterpolator(new LinearInterpolator());
		spaceshipImage.setAnimation(animation);
		// Starting it here means the spin runs from the first frame the dialog draws, with no
		// further call needed.
		animation.start();
		// The dialog takes its look from R.style.loading_dialog rather than the default dialog
		// theme.
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);// 可以用“返回键”取消
		layout.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// 拦截触摸事件
				return true;
			}
		});
		// The dialog_view layout becomes the content, sized to fill the dialog window in both
		// directions.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}
}
