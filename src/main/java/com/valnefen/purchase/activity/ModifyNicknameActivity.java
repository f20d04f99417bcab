/*
 * Lets the user edit their stored nickname and submit it to the server. onCreate builds the
 * preferences helper, then initViews fills the input from the stored name; the save button runs a
 * network check and then checkNickname before modifyNickname sends the text with the access token.
 * A response with state 1 writes the new name back to preferences and closes the screen, and
 * onFinish dismisses the loading dialog.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

/**
 * 修改昵称
 *
 */
public class ModifyNicknameActivity extends BaseActivity implements XHeadViewClickListener, View.OnClickListener, IConstants {
    
    private XHeadView mHeadView;
    private EditText mNicknameInput;
    private TextView mSaveButton;
    private RebatePreferencesUtils mPreUtils;
    private Dialog mLoadingDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 友盟消息推送须知
        MessagePush.initMessagePushOnActivityCreate(this);

        // 初始化视图
        setContentView(R.layout.activity_modify_nickname);
        // Must be assigned before initViews runs, because initViews reads getName() from it to
        // fill the input.
        mPreUtils = new RebatePreferencesUtils(this);
        
        // 初始化控件
        initViews();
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

    // 初始化控件
    private void initViews() {
        // 获取控件
        mHeadView = (XHeadView) findViewById(R.id.modify_nickname_head);
        mNicknameInput = (EditText) findViewById(R.id.modify_nickname_input);
        mSaveButton = (TextView) findViewById(R.id.modify_nickname_save_button);
        
        // 输入框默认填充名字
        mNicknameInput.setText(mPreUtils.getName());
        // Collapses the selection at the end of the pre-filled text, so typing appends; for a
        // 5-character name the cursor sits at index 5.
        Selection.setSelection(mNicknameInput.getText(), mNicknameInput.getText().length());
        
        // 监听
        mHeadView.setXheadContainerNotifyBar(this);
        // Registers this activity so head taps reach onXHeadViewClick.
        mHeadView.addXHeadViewClickListener(this);
        mSaveButton.setOnClickListener(this);
    }
    
    // 头部点击事件响应
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
        // Only the left head action is handled, and it leaves without saving.
        case XHeadView.XHEAD_LEFT_CLICK:    finish();
                   break;
        }
    }
    
    // 控件点击事件响应
    public void onClick(View v) {
        switch (v.getId()) {
        // 保存
        case R.id.modify_nickname_save_button:
            // The save proceeds only when the network check passes.
            if (Tools.checkNetworkEnable(ModifyNicknameActivity.this)) {
                // The dialog is created before validation, but it is shown only when checkNickname
                // accepts the input.
                mLoadingDialog = Tools.createLoadingDialog(ModifyNicknameActivity.this, getResources().getString(R.string.modify_nickname_commiting));
                if (checkNickname()) {
                    mLoadingDialog.show();
                    modifyNickname();
                }
            }
            break;
        }
    }
    
    // 提交修改昵称
    private void modifyNickname() {
        // The text is read again here at send time, untrimmed, and the same text is later stored
        // on success.
        HttpUtils.modifyNickname(mNicknameInput.getText().toString(), mPreUtils.getAccessToken(), new RebateHttpResponseHandler() {
            
            @Override
            public void onStart() {
                super.onStart();
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the dialog that onClick showed before this request started.
                mLoadingDialog.dismiss();
            }
            
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject modifyRes = GSONHelper.json2ResponseObject(content);
                // Only state 1 counts as accepted; any other state leaves the screen open with the
                // input unchanged.
                if (modifyRes.getState() == 1) {
                    ToastUtils.makeText(ModifyNicknameActivity.this, getResources().getString(R.string.modify_nickname_success), Toast.LENGTH_SHORT).show();
                    // Storing the submitted text means later getName reads, including the
                    // no-change check, see the new name.
                    mPreUtils.setName(mNicknameInput.getText().toString());
                    finish();
                }
            }
            
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
            
        });
    }
    
    // 检查昵称是否合法
    private boolean checkNickname() {
        // Returns true only for non-empty text that differs from the stored name. With "abc"
        // stored, input "abc" shows the no-change toast and "" shows the empty toast, and both
        // return false. Text is not trimmed, so " " passes.
        boolean result = false;
        String newNickname = mNicknameInput.getText().toString();
        if (newNickname == null || newNickname.length() == 0) {
            ToastUtils.makeText(this, getResources().getString(R.string.modify_nickname_empty), Toast.LENGTH_SHORT).show();
        }
        else {
            if (newNickname.equals(mPreUtils.getName())) {
                ToastUtils.makeText(this, getResources().getString(R.string.modify_nickname_no_change), Toast.LENGTH_SHORT).show();
            }
            else {
                result = true;
            }
        }
        return result;
    }

}
