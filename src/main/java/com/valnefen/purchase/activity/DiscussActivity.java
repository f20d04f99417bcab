/*
 * Builds a comment page with a header and a pull-to-refresh list backed by a DiscussAdapter
 * created from this activity alone. No refresh listener or data request is set up, and header
 * clicks are ignored, so the screen shows whatever the adapter provides.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.DiscussAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

/**
 * 评论页
 */
public class DiscussActivity extends BaseActivity implements XHeadViewClickListener {

    private XHeadView mHeadView;
    private DiscussAdapter mAdapter;
    private PullToRefreshListView mPullListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        // 设置布局
        setContentView(R.layout.activity_discuss);
        // 初始化布局
        initViews();
    }

    /**
     * Header clicks do nothing here, including the left click that the other screens use to close.
     */
    @Override
    public void onXHeadViewClick(int clickType) {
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
        // Head
        mHeadView = (XHeadView) findViewById(R.id.discuss_head);
        mHeadView.setXheadContainerNotifyBar(DiscussActivity.this);
        mHeadView.addXHeadViewClickListener(this);

        // list
        mPullListView = (PullToRefreshListView) findViewById(R.id.discuss_list);
        // Mode BOTH allows pulling from either end, but no OnRefreshListener is set, so a pull
        // starts no loading here.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);

        mAdapter = new DiscussAdapter(this);
        mPullListView.setAdapter(mAdapter);

    }

}
