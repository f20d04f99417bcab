/*
 * Shows one type of system message as a paged, pull-to-refresh list and lets the user expand one
 * entry at a time. onCreate reads the type name and id from the launching intent, binds the views
 * and loads page 1. If the network is down it shows a tap-to-retry view instead. Pull-down
 * restarts from page 1 and pull-up asks for the next page. getMessages is the single place that
 * fetches a page and routes the result into setAdapter, the empty view or the retry view, while
 * mIsMessageLoading, set by the request callbacks, keeps a pull gesture from starting a second
 * request while one is in flight.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.SystemMessageListAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.SystemMessageDetails;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.Tools;
import com.valnefen.purchase.view.HeadView;
import com.valnefen.purchase.view.LoadingView;

import java.util.List;

public class SystemMessageListActivity extends BaseActivity implements IConstants,
        View.OnClickListener,PullToRefreshBase.OnRefreshListener2,
        AdapterView.OnItemClickListener{

    private HeadView mHead;
    private String mHeadTitle;
    /**
     * Message type id sent with every page request; 0 when the intent carries no "message_type"
     * extra.
     */
    private int mTypeId;
    private PullToRefreshListView mPullToRefresh;
    private ListView mMessageList;
    private LinearLayout mEmpty,mNetInvalid;
    private LoadingView mLoading;
    private PreferenceUtil mPreUtils;
    /**
     * 1-based number of the last requested page; onFailure moves it back when a later page fails.
     */
    private int mMessagePage = 1;
    private boolean mIsMessageLoading = false;
    private SystemMessageListAdapter mMessageAdapter;
    /**
     * Backing list shared with the adapter: the first page's list object itself, with later pages
     * appended to it.
     */
    private List<SystemMessageDetails> mMessageDetails;
    /**
     * Time string from the latest successful response; it is parsed as a long only when the
     * adapter is first created.
     */
    private String mServerTime;
    /**
     * Data index of the currently expanded message, or -1 when none; pull-down resets it because
     * clearing the list makes the old index meaningless.
     */
    private int mLastSelectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        banim = 1;
        setContentView(R.layout.activity_message_list);
        mHeadTitle = getIntent().getStringExtra("message_type_name");
        mTypeId = getIntent().getIntExtra("message_type", 0);
        mPreUtils = new PreferenceUtil(SystemMessageListActivity.this);
        bindViews();
        // Without a network only the retry view is shown, and its click handler in onClick starts
        // the first load.
        if (!Tools.isNetworkEnable(SystemMessageListActivity.this)) {
            mNetInvalid.setVisibility(View.VISIBLE);
        } else {
            mLoading.setVisibility(View.VISIBLE);
            getMessages(mMessagePage);
        }
    }
    private void bindViews() {
        mHead = (HeadView)findViewById(R.id.message_list_head);
        mHead.setTitleText(mHeadTitle);
        // The head view reports its clicks to this activity, which is how the head_left_layout
        // case in onClick closes the screen.
        mHead.setOnHeadViewClickListener(this);
        mPullToRefresh = (PullToRefreshListView)findViewById(R.id.message_list_content);
        mMessageList = mPullToRefresh.getRefreshableView();
        // BOTH enables the pull-down gesture (reload) and the pull-up gesture (next page).
        mPullToRefresh.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefresh.setOnRefreshListener(this);
        mEmpty = (LinearLayout)findViewById(R.id.system_message_empty);
        mNetInvalid = (LinearLayout)findViewById(R.id.system_message_net_invalid);
        mLoading = (LoadingView)findViewById(R.id.system_message_loading);
        mNetInvalid.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.system_message_net_invalid:
                mNetInvalid.setVisibility(View.GONE);
                mLoading.setVisibility(View.VISIBLE);
                // A retry always restarts from page 1.
                mMessagePage = 1;
                getMessages(mMessagePage);
                break;
            case R.id.head_left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A request is already running, so the gesture is ended at once rather than starting a
        // second fetch.
        if (mIsMessageLoading) {
            mPullToRefresh.onRefreshComplete();
        } else {
            if (!Tools.isNetworkEnable(SystemMessageListActivity.this)) {
                // Offline, nothing is fetched and the refresh indicator is closed 150 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefresh.onRefreshComplete();
                    }
                },150);
            } else {
                mMessagePage = 1;
                // Clearing in place keeps the adapter pointing at the same list, so setAdapter
                // appends the reloaded page into it.
                if (mMessageDetails != null) {
                    mMessageDetails.clear();
                    mMessageAdapter.notifyDataSetChanged();
                }
                mLastSelectedIndex = -1;
                getMessages(mMessagePage);
            }
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (mIsMessageLoading) {
            mPullToRefresh.onRefreshComplete();
        } else {
            if (!Tools.isNetworkEnable(SystemMessageListActivity.this)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPullToRefresh.onRefreshComplete();
                    }
                },150);
            } else {
                // The page is advanced before the request; if it fails, onFailure sets it back,
                // e.g. 3 becomes 2 again.
                mMessagePage++;
                getMessages(mMessagePage);
            }
        }
    }

    private void getMessages(final int page) {
        // Asks for 20 messages of the current type on the given page, using the stored access
        // token.
        HttpUtils_2.getMessageList(mPreUtils.getAccessToken(), page,mTypeId,20,
                new RebateHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Clears the flag and ends both loading indicators whether the request
                        // succeeded or failed.
                        mIsMessageLoading = false;
                        mLoading.setVisibility(View.GONE);
                        mPullToRefresh.onRefreshComplete();
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        mIsMessageLoading = true;
                    }

                    @Deprecated
                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // The retry view appears only when nothing has been loaded yet; with rows
                        // already on screen, a failed page is dropped quietly.
                        if (mMessageAdapter == null || mMessageAdapter.getCount() == 0) {
                            mNetInvalid.setVisibility(View.VISIBLE);
                        }
                        // page is the captured request page, so a failing page 4 leaves
                        // mMessagePage at 3, while page 1 stays 1.
                        if (page > 1) mMessagePage = page - 1;
                    }
                    @Deprecated
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        super.onSuccess(statusCode, content);
                        // The body is parsed again for each field read. State 1 carries data,
                        // state 9999 calls initloginstate and closes the screen, and any other
                        // state is ignored.
                        if (GSonHelper.json2MessageEntity(content).getState() == 1) {
                            // Stored before setAdapter because the adapter constructor parses it.
                            mServerTime = GSonHelper.json2MessageEntity(content).getData().getTime();
                            List<SystemMessageDetails> data = GSonHelper.json2MessageEntity(content).getData().getMsgs();
                            // A missing or empty msgs list hides the list and shows the empty
                            // view when nothing has been loaded yet.
                            if (data == null || data.size() == 0) {
                                if (mMessageAdapter == null || mMessageAdapter.getCount() == 0) {
                                    mPullToRefresh.setVisibility(View.GONE);
                                    mEmpty.setVisibility(View.VISIBLE);
                                }
                            } else {
                                setAdapter(data);
                            }
                        } else if (GSonHelper.json2MessageEntity(content).getState() == 9999) {
                            initloginstate();
                            finish();
                        }
                    }
                });
        }
    private void setAdapter(List<SystemMessageDetails> data) {
        // The first page adopts the response list as the backing list and later calls append to
        // it, so with pages of 20 the second success leaves 40 rows.
        if (mMessageDetails == null) {
            mMessageDetails = data;
        } else {
            mMessageDetails.addAll(data);
        }
        // The adapter is built once with the server time; later calls hand it the same list and
        // trigger a redraw.
        if (mMessageAdapter == null) {
            mMessageAdapter = new SystemMessageListAdapter(SystemMessageListActivity.this,
                    Long.parseLong(mServerTime), mMessageDetails);
            mMessageList.setAdapter(mMessageAdapter);
            mMessageList.setOnItemClickListener(this);
        } else {
            mMessageAdapter.setMessageData(mMessageDetails);
            mMessageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is treated as one past the data index, so the first row (position 1) maps to
        // index 0.
        boolean isShowing = mMessageDetails.get(position - 1).isShown();
        // Tapping index 2 while index 0 is open closes 0 and opens 2. Tapping the open row again
        // captures true, clears it via mLastSelectedIndex, then sets it to false, so it collapses.
        if (mLastSelectedIndex != -1) {
            mMessageDetails.get(mLastSelectedIndex).setShown(false);
        }
        mLastSelectedIndex = position - 1;
        mMessageDetails.get(position - 1).setShown(!isShowing);
        mMessageAdapter.notifyDataSetChanged();
    }
}
