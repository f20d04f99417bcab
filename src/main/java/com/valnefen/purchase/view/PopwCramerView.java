/*
 * A bottom popup over an anchor view with three actions: open the camera, pick from an album, or
 * close. The PopupWindow is created on the first showWindow call and reused afterwards. Each call
 * reattaches the click listeners and window settings before showing it.
 */
package com.valnefen.purchase.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.valnefen.purchase.R;
import com.valnefen.purchase.utils.Photo;

public class PopwCramerView {
	
	Activity content;
	View view;
	/**
	 * Zero selects Photo.photoAlbum with maxLength; any other value selects
	 * Photo.systemPhotoAlbum.
	 */
	private int picId = 0;
	private int maxLength;
	
	private PopupWindow popup ;
	
	public PopwCramerView(Activity content,View view,int picId,int maxLength) {
		this.content = content;
		this.view = view;
		this.picId = picId;
		this.maxLength = maxLength;
	}
	
	public void showWindow() {
		View popwView = null;
		if(popup == null){
			LayoutInflater mLayoutInflater = (LayoutInflater)content.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			popwView = mLayoutInflater.inflate(R.layout.dialog_camer, null);
			popup = new PopupWindow(popwView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			// reuse the view of the popup created on an earlier call
			popwView = popup.getContentView();
		}
		
		// Each action starts its Photo call first and then dismisses the popup.
		popwView.findViewById(R.id.cmaer).setOnClickListener(
				new  OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Photo.startCamer(content, 0);
						popup.dismiss();
					}
				});
		
		popwView.findViewById(R.id.tuku).setOnClickListener(
				new  OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(picId ==0) {
							Photo.photoAlbum(content, 1, maxLength);
						} else {
							Photo.systemPhotoAlbum(content, 1);
						}
						popup.dismiss();
					}
				});
		
		popwView.findViewById(R.id.btn_close).setOnClickListener(
				new  OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						popup.dismiss();
					}
				});

		//设置窗口的相关属性
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.PopupAnimation2);
		popup.setOutsideTouchable(true);
		// A background drawable lets the popup receive outside touches and back presses; without
		// one, older platforms do not dismiss it on an outside touch.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// An ACTION_OUTSIDE event dismisses the popup and is consumed. Every other touch returns
		// false so it reaches the popup's own views.
		popup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popup.dismiss();
					return true;
				}
				return false;
			}
		});
		// BOTTOM gravity with zero offsets docks the popup to the bottom of the window that holds
		// view.
		popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		popup.update();
	}

}
