/*
 * Prompts the user to install a newer app version described by three intent extras: a download
 * URL, a description and a version number string. The screen closes at once unless all three are
 * present and the version is greater than the installed version code. Otherwise it shows the
 * description; the confirm button opens the URL with ACTION_VIEW and closes, and the cancel button
 * just closes.
 */
package com.valnefen.purchase.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.Tools;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class UpdateActivity extends BaseActivity implements IConstants{

    private ProgressDialog dialog;
    /**
     * Kept as a field so the confirm listener can still read the URL after onCreate returns.
     */
    private String strURL = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_update);
        strURL = getIntent().getStringExtra("update_url");
        String strInfo = getIntent().getStringExtra("update_info");
        String strVersion = getIntent().getStringExtra("update_version");
        if(strInfo == null || strVersion == null || strURL == null) {
            finish();
            return;
        }
        // The version extra must be a decimal integer. For example, "12" against an installed code
        // of 12 closes the screen, while "13" shows the prompt; a non-numeric value throws
        // NumberFormatException.
        if (Integer.parseInt(strVersion) <= Tools.getVersionCode(this)) {
            finish();
            return;
        }
        TextView tvInfo = (TextView) findViewById(R.id.tvInfo);
        if (strInfo != null && tvInfo != null)
            tvInfo.setText(strInfo);
        TextView tvOk = (TextView) findViewById(R.id.tv_update_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showWaitDialog assigns the dialog field, so it has to run before the dismiss
                // call below.
                showWaitDialog();
                Uri uri = Uri.parse(strURL);
                // ACTION_VIEW hands the URL to any installed app that can view it, outside this
                // app.
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                dialog.dismiss();
                finish();
            }
        });
        TextView tvCancel = (TextView) findViewById(R.id.tv_update_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds a new dialog on each call and overwrites the field. Making it cancelable lets the
     * user dismiss it with back.
     */
    public void showWaitDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在更新中...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.show();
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
}
