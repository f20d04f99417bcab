/*
 * Shows an about screen with the app version and four contact text fields. A long press on any of
 * those fields copies the matching string resource to the clipboard and shows a confirmation
 * toast. The header's left button closes the screen, and the resume and pause hooks report the
 * page to the analytics agent.
 */
package com.valnefen.purchase.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

/**
 * Describe: 关于我们
 */
public class AboutActivity extends BaseActivity implements XHeadViewClickListener, View.OnLongClickListener {

    private TextView mServiceQQ;
    private TextView mInterChangeQQ;
    private TextView mPublicNumber;
    private TextView mBlogAddress;
    private XHeadView mHeadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_about);
        initview();
    }

    /**
     * 初始化view
     */
    private void initview() {
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        mServiceQQ = (TextView) findViewById(R.id.textview8);
        mInterChangeQQ = (TextView) findViewById(R.id.textview9);
        mPublicNumber = (TextView) findViewById(R.id.textview10);
        mBlogAddress = (TextView) findViewById(R.id.textview11);
        mHeadView =(XHeadView)findViewById(R.id.about_us_head);
        // The version template from resources receives the installed version name through
        // String.format, so the template needs one string placeholder for it.
        String strVersion = String.format(getString(R.string.adout_us_app_version),
                Tools.getVersionName(this));
        tvVersion.setText(strVersion);
        // All four contact fields share this activity as their long-click listener, and
        // onLongClick tells them apart by view id.
        mServiceQQ.setOnLongClickListener(this);
        mInterChangeQQ.setOnLongClickListener(this);
        mPublicNumber.setOnLongClickListener(this);
        mBlogAddress.setOnLongClickListener(this);
        mHeadView.addXHeadViewClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics agent can measure time spent on this
        // page.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Each case copies a resource string, not the text the field displays, so changing what is
        // copied means changing the resource.
        switch (v.getId()) {
            case R.id.textview8:
                clip.setText(getResources().getString(R.string.about_service_qq));
                break;
            case R.id.textview9:
                clip.setText(getResources().getString(R.string.about_interchange_qq_group));
                break;
            case R.id.textview10:
                clip.setText(getResources().getString(R.string.about_wx_public_number));
                break;
            case R.id.textview11:
                clip.setText(getResources().getString(R.string.about_blog_address));
                break;
        }

        // The toast follows any long press routed here. Returning true consumes the long press, so
        // no normal click fires after it.
        ToastUtils.makeText(this, getResources().getString(R.string.about_copy_success), Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
            // 返回
            case XHeadView.XHEAD_LEFT_CLICK:
                finish();
                break;
        }
    }
}
