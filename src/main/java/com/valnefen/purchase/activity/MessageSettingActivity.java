/*
 * Message settings screen with three switches for comment, attention and praise messages. init
 * reads each switch's state once at creation, from a boolean in preferences whose key is a string
 * resource. The header's left button finishes the activity.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.SwitchSettingView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

/**
 * 消息设置
 */
public class MessageSettingActivity extends BaseActivity implements
		XHeadViewClickListener, IConstants {

	private XHeadView mHeadView;
	private SwitchSettingView mCommentSwitch;
	private SwitchSettingView mAttentionSwitch;
	private SwitchSettingView mPraiseSwitch;
	private RebatePreferencesUtils mPreUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_message_setting);
		// Must be created before init, which reads all three switch states from it.
		mPreUtils = new RebatePreferencesUtils(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void init() {
		mHeadView = (XHeadView) findViewById(R.id.message_setting_head);
		mCommentSwitch = (SwitchSettingView) findViewById(R.id.message_setting_comment);
		mAttentionSwitch = (SwitchSettingView) findViewById(R.id.message_setting_attention);
		mPraiseSwitch = (SwitchSettingView) findViewById(R.id.message_setting_praise);
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		mCommentSwitch
				.setSwitchState(mPreUtils
						.readBoolean(getResources().getString(
								R.string.message_setting_comment_key)));
		mAttentionSwitch
				.setSwitchState(mPreUtils
						.readBoolean(getResources().getString(
								R.string.message_setting_attention_key)));
		mPraiseSwitch
				.setSwitchState(mPreUtils
						.readBoolean(getResources().getString(
								R.string.message_setting_praise_key)));
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		default:
			break;
		}
	}
}
