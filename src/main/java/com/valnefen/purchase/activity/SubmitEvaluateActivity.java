/*
 * Lets a user post a comment on the item named by the imageid extra, or a reply to another comment
 * when a replied-to name is passed in. Intent extras supply the ids for the request and decide the
 * title and hint; a user without a bound phone is sent to BindPhoneActivity and this screen
 * closes. Sending starts from the header's right button. It passes login, network, in-flight and
 * empty-text checks before a single request goes out under a loading dialog. A successful save
 * raises two GlobalVar flags so other screens reload their comment data, then closes this screen.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

/**
 * 提交评论界面
 */
public class SubmitEvaluateActivity extends BaseActivity implements IConstants, TextWatcher, XHeadViewClickListener {

	private XHeadView mHeadView;
	private EditText mContent;
	private TextView mCount;
	private String mImageId;
	private String mRid; // 回复评论Id
	private String mReplyId; // 一级评论Id
	private String mRName; // 被回复评论用户名
	private RebatePreferencesUtils mPf;
	private Dialog mDialog;

	/**
	 * Set to false while a send is in flight and back to true in onSuccess or onFailure, so
	 * repeated taps cannot post twice.
	 */
	private boolean mCanEvaluate; // 是否能发送评论

	public SubmitEvaluateActivity() {
		mCanEvaluate = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		mPf = new RebatePreferencesUtils(this);
		setContentView(R.layout.activity_submit_evaluate);
		// Keeps the keyboard open on entry and resizes the window around it so the input stays
		// visible.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mImageId = getIntent().getStringExtra("imageid");
		mRid = getIntent().getStringExtra("rid");
		mReplyId = getIntent().getStringExtra("replyid");
		mRName = getIntent().getStringExtra("rname");
		initViews();

		// The check runs after initViews, so the views are built even when the screen closes at
		// once.
		if (!mPf.isBindPhone()) { // 如果没绑定手机
			// 绑定手机
			Intent intent = new Intent(this, BindPhoneActivity.class);
			startActivity(intent);
			finish();
		}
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

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.submit_evaluate_head);
		mContent = (EditText) findViewById(R.id.submit_evaluate_edit);
		mCount = (TextView) findViewById(R.id.submit_evaluate_calc_text);
		mContent.addTextChangedListener(this);
		mHeadView.addXHeadViewClickListener(this);
		// A non-empty rname switches to reply mode; a null or empty one keeps the plain comment
		// title.
		if (mRName != null && mRName.length() > 0) {
			mHeadView.setXHeadViewTitle("回复");
			mContent.setHint("回复" + mRName + "...");
		} else {
			mHeadView.setXHeadViewTitle("评论");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the current length against 140; for example, 12 characters display as "12/140".
		mCount.setText(mContent.getText().length() + "/140");
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:// 返回

			finish();
			break;
		case XHeadView.XHEAD_RIGHT_CLICK:// 发送评论

			setEvaluate();
			break;
		}
	}

	private void setEvaluate() {
		if (!mPf.isLogin()) {
			// When not logged in, only the login screen opens and nothing is sent; the user must
			// tap send again afterwards.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			if (!InternetUtils.isInternetConnected(this)) {
				ToastUtils.show(this, "无网络，无法发送！", 1000);
				return;
			}
			// This check comes after the network test, so a tap while offline shows the toast even
			// while a send is pending.
			if (!mCanEvaluate) {
				return;
			}
			if (mContent.getText().length() == 0) {
				ToastUtils.show(this, "请输入发送内容！", 1000);
				return;
			}
			// Setting the flag before the request makes a second tap during the network call
			// return early at the check above.
			mCanEvaluate = false;
			mDialog = Tools.createLoadingDialog(this, "发送中...");
			mDialog.show();
			HttpUtils.sendEvaluate(mImageId, mContent.getText().toString(), mRid, mReplyId, mPf.getAccessToken(), new RebateHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					// 清空上次提交的内容
					mRid = "";
					mContent.setText("");
					mContent.setHint("发表评论");

					ResponseObject obj = GSONHelper.json2ResponseObject(content);
					if (obj.getState() == 1) { // 成功
						if (mRName != null && mRName.length() > 0) {
							ToastUtils.show(SubmitEvaluateActivity.this, "回复成功", 1000);
						} else {
							ToastUtils.show(SubmitEvaluateActivity.this, "评论成功", 1000);
						}

						GlobalVar.evaluateListNeedUpdate = true; // 通知商品详情刷新评论列表
						GlobalVar.evaluateHeadNeedUpdate = true; // 通知商品刷新评论数量
						finish();
					} else {
						ToastUtils.show(SubmitEvaluateActivity.this, "评论失败", 1000);
					}
					mCanEvaluate = true;
				}

				@Override
				public void onFailure(Throwable error) {
					super.onFailure(error);
					mCanEvaluate = true;
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// Runs after success or failure and closes the dialog opened before the
					// request.
					mDialog.dismiss();
				}
			});
		}
	}
}
