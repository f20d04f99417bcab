/*
 * Shows one of three guidance overlays, chosen by the "shadow_flag" intent extra, by inflating the
 * matching layout into a full-screen container. Taps go to onClick, which records in
 * PreferenceUtil that the chosen overlay has been seen and then closes the screen. The back key is
 * consumed, so the overlay cannot be dismissed that way.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.util.PreferenceUtil;

/**
 * 用来做引导操作活动的中转activity
 */
public class ShadowActivity extends BaseActivity implements IConstants, View.OnClickListener{

	private RelativeLayout mShadowContentLayout;
	/**
	 * Selects the overlay. init replaces this value with the intent extra, which defaults to 0
	 * when absent. Values 1 to 3 each have a layout; any other value leaves the container empty,
	 * and taps then do nothing.
	 */
	private int mShadowFlag = 1;
	private LayoutInflater mInflater;//渲染器
	private PreferenceUtil mPreUtils;//偏好设置
	
	private ImageView mClose;
	private ImageView mConfirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		banim = 2;
		setContentView(R.layout.activity_shadow);
		init();
	}
	
	private void init(){
		mShadowFlag = getIntent().getIntExtra("shadow_flag", 0);
		mInflater = LayoutInflater.from(this);
		mPreUtils = new PreferenceUtil(this);
		mShadowContentLayout = (RelativeLayout)findViewById(R.id.shadow_content_layout);
		mShadowContentLayout.setOnClickListener(this);
		initShadowView();
	}

	@Override
	public void onClick(View v) {
		// For flags 1 and 2, a tap anywhere on the container dismisses the overlay. For flag 3,
		// only the confirm or close icon does, because a tap on the container reports the
		// container's own id and fails the check.
		switch (mShadowFlag) {
		case 1:
			mPreUtils.setIndexSignInFlag(true);
			finish();
			break;
			
		case 2:
			mPreUtils.setProductRebateFlag(true);
			finish();
			
		case 3:
			if(v.getId() == R.id.shadow_task_new_close ||v.getId() == R.id.shadow_task_new_confirm){
				mPreUtils.setTaskTipsFlag(true);
				finish();
			}
			break;
			
		default:
			break;
		}
	}
	
	private void execClick() {
	}

	/**
	 * 初始化引导蒙层view
	 */
	private void initShadowView() {
		// Clearing first means the container holds only the selected overlay.
		mShadowContentLayout.removeAllViews();
		switch (mShadowFlag) {
		case 1:
			View indexSignView = mInflater.inflate(R.layout.view_shadow_index_sign_in, null);
			mShadowContentLayout.addView(indexSignView);
			break;
			
		case 2:
			View productView = mInflater.inflate(R.layout.view_shadow_product_rebate, null);
			mShadowContentLayout.addView(productView);
			break;
			
		case 3:
			// Inflating with a null parent drops the layout's own size attributes, so the task
			// overlay is given parameters here that make it fill the container.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			View taskView = mInflater.inflate(R.layout.view_shadow_task, null);
			taskView.setLayoutParams(params);
			mConfirm = (ImageView)taskView.findViewById(R.id.shadow_task_new_confirm);
			mClose = (ImageView)taskView.findViewById(R.id.shadow_task_new_close);
			mConfirm.setOnClickListener(this);
			mClose.setOnClickListener(this);
			mShadowContentLayout.addView(taskView);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the overlay can only be left through onClick.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
	
			default:
				break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
