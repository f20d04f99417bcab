/*
 * Provides a settings row with a label and an animated on/off switch, and stores the switch state
 * in preferences under a key read from XML attributes. A click on the switch area plays an open or
 * close animation on the thumb. The state flips only when that animation ends; the thumb is then
 * placed at the right or left edge, both images take the selected state, and the new value is
 * written. setSwitchState sets the state and visuals directly, with no animation and no write.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.Tools;

/***
 * 开关设置
 * 
 */
public class SwitchSettingView extends RelativeLayout implements View.OnClickListener, Animation.AnimationListener {

	private boolean mCheckedFlag = false;
	/**
	 * Stays empty with the one-argument constructor, which never calls initAttrs; otherwise it is
	 * replaced by the first styleable attribute.
	 */
	private String mSharePrefenceKey = "";
	/**
	 * Set on click and cleared in onAnimationEnd, so only one thumb animation runs at a time and
	 * onAnimationEnd can simply toggle the state.
	 */
	private boolean isAnimationRunning = false;

	private ImageView mSwitchBg;
	private ImageView mSwitchThumb;

	private TextView mSwitchContent;

	private RelativeLayout mSwitchLayout;

	private Animation mOpenAnimation;
	private Animation mCloseAnimation;

	private Context mContext;

	private RebatePreferencesUtils mPreUtils;

	/**
	 * Thumb side length in dp, converted to pixels in changeSwitch.
	 */
	private final int SWITCH_THUMB_SIZE = 33;

	private final int SWITCH_THUMB_MARGIN = 4;

	public SwitchSettingView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public SwitchSettingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
		initAttrs(attrs);
	}

	public SwitchSettingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
		initAttrs(attrs);
	}

	private void initViews() {
		mPreUtils = new RebatePreferencesUtils(mContext);
		LayoutInflater.from(mContext).inflate(R.layout.view_switch_setting, this);
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		mSwitchBg = (ImageView) findViewById(R.id.switch_image_background);
		mSwitchThumb = (ImageView) findViewById(R.id.switch_image_thumb);
		mSwitchContent = (TextView) findViewById(R.id.switch_setting_name);
		mSwitchLayout = (RelativeLayout) findViewById(R.id.switch_image_layout);
		mOpenAnimation = AnimationUtils.loadAnimation(mContext, R.anim.switch_right);
		mCloseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.swith_left);
		mOpenAnimation.setAnimationListener(this);
		mCloseAnimation.setAnimationListener(this);
		// Only the inner switch area reacts to clicks, not the whole row.
		mSwitchLayout.setOnClickListener(this);
	}

	private void initAttrs(AttributeSet attrs) {
		TypedArray t = mContext.obtainStyledAttributes(attrs, R.styleable.settingSwitch);
		mSharePrefenceKey = t.getString(0);
		String content = t.getString(1);
		t.recycle();
		// Without a label attribute, the text from the inflated layout stays.
		if (content != null) {
			mSwitchContent.setText(content);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_image_layout:
			// Clicks that arrive while an animation is running fall through both branches and are
			// ignored.
			if (!mCheckedFlag) {
				if (!isAnimationRunning) {
					isAnimationRunning = true;
					mSwitchThumb.startAnimation(mOpenAnimation);
				}
			} else {
				if (!isAnimationRunning) {
					isAnimationRunning = true;
					mSwitchThumb.startAnimation(mCloseAnimation);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Toggles instead of checking which animation ended. For example, when the switch is off a
		// click plays the open animation, and its end makes the state true and moves the thumb
		// right.
		mCheckedFlag = !mCheckedFlag;
		// View animations only change how the thumb is drawn, so its layout params must be moved
		// here or it would snap back to its old edge.
		changeSwitch();
		mSwitchBg.setSelected(mCheckedFlag);
		mSwitchThumb.setSelected(mCheckedFlag);
		isAnimationRunning = false;
		mPreUtils.writeBoolean(mSharePrefenceKey, mCheckedFlag);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Leaves isAnimationRunning and the stored preference untouched.
	 */
	public void setSwitchState(boolean open) {
		mCheckedFlag = open;
		changeSwitch();
		mSwitchBg.setSelected(mCheckedFlag);
		mSwitchThumb.setSelected(mCheckedFlag);
	}

	/**
	 * Builds new 33 dp square params each time. When off, the thumb aligns left with a 4 dp left
	 * margin; when on, it aligns right with a 4 dp right margin; both are centred vertically.
	 */
	private void changeSwitch() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Tools.dip2px(mContext, SWITCH_THUMB_SIZE), Tools.dip2px(mContext, SWITCH_THUMB_SIZE));
		if (!mCheckedFlag) {
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = Tools.dip2px(mContext, SWITCH_THUMB_MARGIN);
			mSwitchThumb.setLayoutParams(params);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.rightMargin = Tools.dip2px(mContext, SWITCH_THUMB_MARGIN);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			mSwitchThumb.setLayoutParams(params);
		}

	}

}
