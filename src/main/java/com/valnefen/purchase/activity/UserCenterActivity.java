/*
 * Shows the user center: a header, a profile row with avatar and name, and setting rows for
 * orders, tasks, account, customer chat and more settings. Login state from RebatePreferencesUtils
 * decides what the profile row shows and where each row leads. It is read in initViews and again
 * on every onResume, so returning from the login or account screens refreshes the avatar and name.
 * A single onClick dispatches by view id: every row except more settings sends a logged-out user
 * to LoginActivity. A logged-in user goes to that row's own screen, or, for the feedback row, to a
 * MeChat conversation that carries the user's name, id and phone.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOnlineConfig;
import com.mechat.mechatlibrary.MCUserConfig;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.view.RebateImageView;
import com.valnefen.purchase.view.SettingItemView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.HashMap;
import java.util.Map;

public class UserCenterActivity extends BaseActivity implements
        XHeadViewClickListener, View.OnClickListener, IConstants {

    private XHeadView mHeadView;
    
    private RelativeLayout mUserInfoLayout;

    private RebateImageView mUserIcon;
    
    private TextView mUserName;

    private SettingItemView mShoppingOrder;
    
    private SettingItemView mMoreSetting;
    
    private SettingItemView mMyTasks;
    
    private SettingItemView mAccountSetting;
    
    private SettingItemView mContactService;

    /**
     * Holds the stored login state and profile fields that are read on create, on resume and on
     * each click.
     */
    private RebatePreferencesUtils mPreUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);

        setContentView(R.layout.activity_user_center);

        // Created before initViews, because initViews reads login state from it.
        mPreUtils = new RebatePreferencesUtils(this);
        
        initViews();
    }

    /**
     * 初始化控件，并设置布局
     */
    private void initViews() {
        mHeadView = (XHeadView) findViewById(R.id.usercenter_head);
        mAccountSetting = (SettingItemView) findViewById(R.id.usercenter_account_settings);
        mUserInfoLayout = (RelativeLayout) findViewById(R.id.usercenter_info_layout);
        mUserIcon = (RebateImageView) findViewById(R.id.usercenter_info_icon);
        mUserName = (TextView) findViewById(R.id.usercenter_info_name);
        mShoppingOrder = (SettingItemView) findViewById(R.id.usercenter_shopping_orders);
        mMoreSetting = (SettingItemView) findViewById(R.id.usercenter_more);
        mMyTasks = (SettingItemView) findViewById(R.id.usercenter_my_tasks);
        mContactService = (SettingItemView) findViewById(R.id.usercenter_feedback);
        
        mHeadView.setXheadContainerNotifyBar(this);
        mHeadView.addXHeadViewClickListener(this);
        mAccountSetting.setOnClickListener(this);
        mUserInfoLayout.setOnClickListener(this);
        mShoppingOrder.setOnClickListener(this);
        mMoreSetting.setOnClickListener(this);
        mMyTasks.setOnClickListener(this);
        mContactService.setOnClickListener(this);
        
        // Only the logged-in case is filled in here. The logged-out default icon and text are set
        // in onResume, which runs right after onCreate.
        if (mPreUtils.isLogin()) {
            mUserIcon.setImageUrl(mPreUtils.getAvatar());
            mUserName.setText(mPreUtils.getName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        
        // Re-reads login state each time the screen comes to the front, so a login or logout done
        // on another screen shows here. The logged-out branch resets the row to the default icon
        // and prompt text.
        if (mPreUtils.isLogin()) {
            mUserIcon.setImageUrl(mPreUtils.getAvatar());
            mUserName.setText(mPreUtils.getName());
        } else {
            mUserIcon.setImageResource(R.mipmap.user_icon_default);
            mUserName.setText(getResources().getString(
                    R.string.user_center_login_state));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onXHeadViewClick(int clickType) {
        // Only XHEAD_LEFT_CLICK is handled here, and it closes the screen; other types are
        // ignored.
        switch (clickType) {
        case XHeadView.XHEAD_LEFT_CLICK:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; every view given this listener in initViews has a case here.
        switch (v.getId()) {
        case R.id.usercenter_info_layout:
            // When logged in, opens the user's own home page, passing the stored uid as "userId".
            // When logged out, opens login instead.
            if (mPreUtils.isLogin()) {
                Intent userHomeIntent = new Intent(this, UserHomeActivity.class);
                userHomeIntent.putExtra("userId", mPreUtils.getUid());
                startActivity(userHomeIntent);
            } else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
            }
            break;
        case R.id.usercenter_shopping_orders:
            // This case and the next three gate on login the same way. No target is passed to
            // LoginActivity, so after logging in the user must tap the row again.
            if (!mPreUtils.isLogin()) {
                Intent shoppingOrderLoginIntent = new Intent(this,
                        LoginActivity.class);
                startActivity(shoppingOrderLoginIntent);
            } else {
                Intent shoppingOrderIntent = new Intent(this,
                        ShoppingOrderActivity.class);
                startActivity(shoppingOrderIntent);
            }
            break;
        case R.id.usercenter_my_tasks:
            if (!mPreUtils.isLogin()) {
                Intent taskLoginIntent = new Intent(this,
                        LoginActivity.class);
                startActivity(taskLoginIntent);
            } else {
                Intent myTaskIntent = new Intent(this,
                        MyTaskActivity.class);
                startActivity(myTaskIntent);
            }
            break;
        case R.id.usercenter_account_settings:
            if (!mPreUtils.isLogin()) {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                Intent accountSettingIntent = new Intent(this, AccountSettingActivity.class);
                startActivity(accountSettingIntent);
            }
            break;
        case R.id.usercenter_feedback:
            if (!mPreUtils.isLogin()) {
                Intent serviceLoginIntent = new Intent(this, LoginActivity.class);
                startActivity(serviceLoginIntent);
            } else {
             // 启动Mechat服务
                final MCOnlineConfig onlineConfig = new MCOnlineConfig();
                //存放自定义用户信息，没有可以不设置
                MCUserConfig mcUserConfig = new MCUserConfig();
                // The uid is sent twice, as appUserId and as comment, and tel carries the stored
                // phone number.
                Map<String , String> userInfo = new HashMap<String, String>();
                userInfo.put("appNickName", mPreUtils.getName());
                userInfo.put("appUserId", mPreUtils.getUid());
                userInfo.put("comment", mPreUtils.getUid());
                userInfo.put("tel", mPreUtils.getPhone());
                // User info is set before the conversation starts, so the conversation opened
                // below already has these fields.
                mcUserConfig.setUserInfo(this, userInfo, null, null);
                // onlineConfig is passed as freshly constructed, with none of its settings
                // changed.
                MCClient.getInstance().startMCConversationActivity(onlineConfig);
            }
            break;
        case R.id.usercenter_more:
            // This is the only row that opens without a login check.
            Intent moreSettingIntent = new Intent(this, MoreSettingActivity.class);
            startActivity(moreSettingIntent);
            break;
        default:
            break;
        }
    }

}
