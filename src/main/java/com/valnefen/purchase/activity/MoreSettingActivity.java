/*
 * Settings menu that sends each item tap to its destination. onClick dispatches on the view id:
 * help and about open their activities, the license item opens a bundled asset page, contact opens
 * the dialer, and clear cache deletes the cache directory and clears the image loader's caches.
 * The update item shows a loading dialog and calls checkUpdate. checkUpdate compares the server's
 * version number with the installed version code, then either reports that the app is current or
 * starts UpdateActivity with the download details.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.VersionUpdate;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.SettingItemView;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.io.File;

/**
 * 更多设置
 *
 */
public class MoreSettingActivity extends BaseActivity implements XHeadViewClickListener, View.OnClickListener, IConstants {
    
    private XHeadView mHeadView;
    private SettingItemView mHelp;
    private SettingItemView mAbout;
    private SettingItemView mLicense;
    private SettingItemView mContactUs;
    private SettingItemView mCheckUpdate;
    private SettingItemView mClearCache;
    /**
     * A new dialog is created on each update check, and the response callbacks dismiss it.
     */
    private Dialog mCheckUpdateDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 友盟消息推送须知
        MessagePush.initMessagePushOnActivityCreate(this);

        // 初始化视图
        setContentView(R.layout.activity_more_setting);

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
        mHeadView = (XHeadView) findViewById(R.id.more_setting_head);
        mHelp = (SettingItemView) findViewById(R.id.more_setting_help);
        mAbout = (SettingItemView) findViewById(R.id.more_setting_about);
        mLicense = (SettingItemView) findViewById(R.id.more_setting_license);
        mContactUs = (SettingItemView) findViewById(R.id.more_setting_contact_us);
        mCheckUpdate = (SettingItemView) findViewById(R.id.more_setting_check_update);
        mClearCache = (SettingItemView) findViewById(R.id.more_setting_clear_cache);
        
        // 监听
        mHeadView.setXheadContainerNotifyBar(this);
        // Every item below shares this activity as its listener, and onClick tells them apart by
        // view id.
        mHeadView.addXHeadViewClickListener(this);
        mHelp.setOnClickListener(this);
        mAbout.setOnClickListener(this);
        mLicense.setOnClickListener(this);
        mContactUs.setOnClickListener(this);
        mCheckUpdate.setOnClickListener(this);
        mClearCache.setOnClickListener(this);
    }
    
    // 头部点击事件响应
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
        case XHeadView.XHEAD_LEFT_CLICK:    finish();
                   break;
        }
    }
    
    // 控件点击事件响应
    public void onClick(View v) {
        switch (v.getId()) {
        // 帮助中心
        case R.id.more_setting_help:
            Intent helpCenterIntent = new Intent(this, HelpCenterActivity.class);
            startActivity(helpCenterIntent);
            break;
        // 关于
        case R.id.more_setting_about:
            Intent aboutIntent = new Intent(this, AboutActivity.class);
            startActivity(aboutIntent);
            break;
        // 授权协议
        case R.id.more_setting_license:
            Intent licenseIntent = new Intent(this, LocalWebActivity.class);
            // The page is passed as a URL under "local_web_url" and is served from the app's
            // assets folder.
            licenseIntent.putExtra("local_web_url", "file:///android_asset/protocolfb.html");
            startActivity(licenseIntent);
            break;
        // 联系我们
        case R.id.more_setting_contact_us:
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
            startActivity(dialIntent);
            break;
        // 检查更新
        case R.id.more_setting_check_update:
            // Read before the request so the callback can compare the server version against the
            // installed build.
            int currentVersionCode = Tools.getVersionCode(this);
            mCheckUpdateDialog = Tools.createLoadingDialog(this, getResources().getString(R.string.more_setting_checking_update));
            mCheckUpdateDialog.show();
            checkUpdate(currentVersionCode);
            break;
        // 清除缓存
        case R.id.more_setting_clear_cache:
            File cacheDir = StorageUtils.getCacheDirectory(this);
            String cacheDirStr = cacheDir.getPath();
            // A trailing slash is added to the cache directory path before it is wrapped in a File
            // for Tools.deleteFile.
            cacheDirStr += "/";
            Tools.deleteFile(new File(cacheDirStr));
            // All cache clearing runs on the UI thread inside the click, and the completion toast
            // is shown after every call returns.
            BaseApplication.mImageLoader.clearDiskCache();      // 清空磁盘缓存
            BaseApplication.mImageLoader.clearDiscCache();      // 清空磁盘缓存
            BaseApplication.mImageLoader.clearMemoryCache();    // 清空内存缓存
            ToastUtils.makeText(this, R.string.more_setting_clear_cache_complete, Toast.LENGTH_SHORT).show();
            break;
        }
    }
    
    // 版本检测
    private void checkUpdate(final int currentVersionCode) {
        HttpUtils.checkUpdate(new RebateHttpResponseHandler() {
            
            @Override
            public void onStart() {
                super.onStart();
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                // The dialog is also dismissed in onSuccess; dismissing a Dialog that is no longer
                // showing has no effect.
                mCheckUpdateDialog.dismiss();
            }
            
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                mCheckUpdateDialog.dismiss();

                ResponseObject<VersionUpdate> res = GSONHelper.json2VersionUpdate(content);
                if (res.getState() == 1) {
                    // The server's version string must be a plain integer for parseInt. For
                    // example, with installed code 11, server "12" opens the update screen, while
                    // "11" or lower shows the up-to-date toast.
                    int version = Integer.parseInt(res.getData().getVersion());
                    if (version <= currentVersionCode) {
                        // 当前已经是最新版本
                        ToastUtils.makeText(MoreSettingActivity.this, R.string.more_setting_check_update_current_is_newest, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // 跳转至更新对话框
                        Intent updateIntent = new Intent(MoreSettingActivity.this, UpdateActivity.class);
                        // The download URL, intro text and version string go to UpdateActivity as
                        // extras.
                        updateIntent.putExtra("update_url", res.getData().getUrl());
                        updateIntent.putExtra("update_info", res.getData().getIntru());
                        updateIntent.putExtra("update_version", res.getData().getVersion());
                        startActivity(updateIntent);
                    }
                }
                else {
                    // For any state other than 1, the server's own description is shown as the
                    // message.
                    ToastUtils.makeText(MoreSettingActivity.this, res.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }
            
            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
            
        });
    }

}
