/*
 * Runs the home screen: a rotating banner, four entry modules, and a list of hot tasks, with taps
 * routed to other screens. The banner and the hot-task list are each first drawn from a JSON
 * string cached in preferences, then requested from the server. A response with state 1 redraws
 * the views and overwrites that cache. Both sources feed setBannerAdapter or initHotTaskData,
 * which share mBannerData and the indicator container with onPageSelected. Login state in
 * mPreUtils sends some taps to the login screen instead, and Back must be pressed twice within two
 * seconds to exit.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.BannerAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.Banner;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.TaskBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.BannerView;
import com.valnefen.purchase.view.RebateImageView;
import com.valnefen.purchase.view.TaskStarView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.List;

public class MainActivity extends BaseActivity implements IConstants,
        ViewPager.OnPageChangeListener, View.OnClickListener, XHeadViewClickListener {

    private XHeadView mHeadView;
    private LinearLayout mApprenticeModule;
    private LinearLayout mTaskCenterModule;
    private LinearLayout mDrawModule;
    private LinearLayout mShoppingModule;
    private LinearLayout mBannerIndicatorContainer;
    private LinearLayout mHotTasksContainer;
    private RelativeLayout mBannerContainer;
    private BannerView mBannerViewPager;

    private BannerAdapter mBannerAdapter;
    private RebatePreferencesUtils mPreUtils;
    /**
     * Set only by setBannerAdapter and read by onPageSelected to map pager positions to indicator
     * views; it can be null if the parsed response carries no data.
     */
    private List<Banner> mBannerData;

    /**
     * Time in milliseconds of the last Back press that showed the exit toast; starting at 0 means
     * the first press always shows the toast, because the current time minus 0 exceeds 2000.
     */
    private long mFirstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        MessagePush.initMessagePushNotifyOnMainActivityCreate();
        setContentView(R.layout.activity_main);
        // Must be created before initViews, which reads the banner cache and login state through
        // it.
        mPreUtils = new RebatePreferencesUtils(this);
        initViews();
        // show cached hot tasks
        String hottasks = mPreUtils.readData("hot_tasks");
        // initViews has already queued the hot-task request by this point; initHotTaskData clears
        // the container before adding rows, so whichever list is drawn last replaces the other
        // instead of doubling it.
        if (hottasks != null && hottasks.length() > 0) {
            List<TaskBean> list = GSONHelper.json2TaskListBean(hottasks)
                    .getData();
            initHotTaskData(list);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Rechecked on every resume, so the header follows the message count in
        // BaseApplication.mMainTips after returning from other screens; a null mMainTips counts as
        // no messages.
        if (BaseApplication.mMainTips != null
                && BaseApplication.mMainTips.getMsg() > 0) {
            mHeadView.setRightTip("");
        } else {
            mHeadView.setRightTip(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        mHeadView = (XHeadView) findViewById(R.id.main_head);
        mBannerIndicatorContainer = (LinearLayout) findViewById(R.id.main_banner_indicator_container);
        mBannerContainer = (RelativeLayout) findViewById(R.id.main_banner_layout);
        mBannerViewPager = (BannerView) findViewById(R.id.main_content_banner);
        mApprenticeModule = (LinearLayout) findViewById(R.id.main_apprentice);
        mTaskCenterModule = (LinearLayout) findViewById(R.id.main_task);
        mDrawModule = (LinearLayout) findViewById(R.id.main_lucky);
        mShoppingModule = (LinearLayout) findViewById(R.id.main_shopping);
        mHotTasksContainer = (LinearLayout) findViewById(R.id.main_hot_tasks_container);

        mHeadView.setXheadContainerNotifyBar(this);
        // The auto-scroll interval is set here before any adapter exists; scrolling itself only
        // starts in setBannerAdapter.
        mBannerViewPager.setInterval(8000);
        mHeadView.addXHeadViewClickListener(this);
        mApprenticeModule.setOnClickListener(this);
        mTaskCenterModule.setOnClickListener(this);
        mDrawModule.setOnClickListener(this);
        mShoppingModule.setOnClickListener(this);

        // 设置 banner 的高度
        initBannerHeight();

        // The cache is applied before the request is sent, so a banner shows at once; a later
        // successful response goes through the update branch of setBannerAdapter.
        loadBannerCache();
        getBannerList();

        // alias push
        if (mPreUtils.isLogin()) {
            // The push alias is registered only for a logged-in user, keyed by the stored uid.
            MessagePush.addAlias("UID", mPreUtils.getUid());
        }
        getHotTasks();

    }

    // 初始化 banner 的高
    private void initBannerHeight() {
        // The pager and its container get the same computed height; each uses the LayoutParams
        // class of its own parent, RelativeLayout for the pager and LinearLayout for the
        // container.
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                Tools.calMainBannerHeight(MainActivity.this));
        mBannerViewPager.setLayoutParams(bannerParams);

        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Tools.calMainBannerHeight(MainActivity.this));
        mBannerContainer.setLayoutParams(containerParams);
        mBannerViewPager.setBackgroundResource(R.color.common_activity_background);
        mBannerContainer
                .setBackgroundResource(R.color.common_activity_background);
    }

    // 异步获取 banner 数据，并进行 banner 设置
    private void getBannerList() {
        HttpUtils.getBannerList(new RebateHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject<List<Banner>> res = GSONHelper
                        .json2BannerList(content);
                // Only state 1 is applied and cached; any other state, or onFailure, leaves
                // whatever banner was loaded from the cache on screen.
                if (res.getState() == 1) {
                    setBannerAdapter(res.getData());

                    // banner cache
                    mPreUtils.writeData("banner_cache", content);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    // load cached banner data
    private void loadBannerCache() {
        String bannerCache = mPreUtils.readData("banner_cache");
        if (bannerCache != null && bannerCache.length() > 0) {
            ResponseObject<List<Banner>> cacheRes = GSONHelper
                    .json2BannerList(bannerCache);
            setBannerAdapter(cacheRes.getData());
        }
    }

    // 设置 banner 适配器，以及初始化 bannerindicator
    private void setBannerAdapter(List<Banner> data) {
        // Assigned before initBannerIndicator, which reads it to build one indicator per banner.
        mBannerData = data;
        initBannerIndicator();
        // The adapter is created once; later calls swap its data and notify, so the pager keeps
        // the same adapter instance.
        if (mBannerAdapter == null) {
            mBannerAdapter = new BannerAdapter(this, data);
            mBannerViewPager.setAdapter(mBannerAdapter);

        } else {
            mBannerAdapter.setBannerData(data);
            mBannerAdapter.notifyDataSetChanged();
        }
        mBannerViewPager.setOnPageChangeListener(this);
        // Setting the listener does not fire a callback for the page already shown, so
        // onPageSelected is called by hand to highlight the current indicator; the null guard
        // matters because onPageSelected calls size() on mBannerData.
        if (mBannerData != null) {
            onPageSelected(mBannerViewPager.getCurrentItem());
        }
        mBannerViewPager.startAutoScroll();
    }

    // 初始化轮播指示器
    private void initBannerIndicator() {
        // Clearing first keeps repeated calls from stacking indicators; for null or empty data the
        // container is simply left empty.
        mBannerIndicatorContainer.removeAllViews();
        if (mBannerData != null && mBannerData.size() > 0) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    Tools.dip2px(this, 12), Tools.dip2px(this, 3));
            // The margins are raw pixels, while the width of 12 and height of 3 are converted from
            // dp.
            params.rightMargin = 8;
            params.leftMargin = 8;
            for (int i = 0; i < mBannerData.size(); i++) {
                ImageView img = new ImageView(this);
                img.setBackgroundColor(getResources().getColor(
                        R.color.main_banner_indicator_unselected));
                img.setLayoutParams(params);
                mBannerIndicatorContainer.addView(img);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mBannerData.size() > 0) {
            int childCount = mBannerIndicatorContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageView img = (ImageView) mBannerIndicatorContainer
                        .getChildAt(i);
                // The position is reduced modulo the banner count, so positions past the list size
                // still land on an indicator; with 3 banners, position 7 gives 7 % 3 = 1 and
                // highlights the second indicator.
                if (i == position % mBannerData.size()) {
                    img.setBackgroundColor(getResources().getColor(
                            R.color.main_banner_indicator_selected));
                } else {
                    img.setBackgroundColor(getResources().getColor(
                            R.color.main_banner_indicator_unselected));
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Built up front and shared by the two modules that require login; task center and
        // shopping open with no login check.
        Intent loginIntent = new Intent(MainActivity.this, LoginActivity.class);
        switch (v.getId()) {
        case R.id.main_task:
            Intent taskCenterIntent = new Intent(MainActivity.this,
                    TaskCenterActivity.class);
            startActivity(taskCenterIntent);
            break;
        case R.id.main_shopping:
            Intent shopIntent = new Intent(MainActivity.this,
                    ShoppingMainActivity.class);
            startActivity(shopIntent);
            break;
        case R.id.main_lucky:
            if (!mPreUtils.isLogin()) {
                startActivity(loginIntent);
            } else {
                Intent drawIntent = new Intent(MainActivity.this,
                        LuckDrawActivity.class);
                startActivity(drawIntent);
            }
            break;
        case R.id.main_apprentice:
            if (!mPreUtils.isLogin()) {
                startActivity(loginIntent);
            } else {
                Intent apprenticeIntent = new Intent(MainActivity.this,
                        ApprenticeActivity.class);
                startActivity(apprenticeIntent);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
        case XHeadView.XHEAD_LEFT_CLICK:
            Intent usercenterIntent = new Intent(MainActivity.this,
                    UserCenterActivity.class);
            startActivity(usercenterIntent);
            break;
        case XHeadView.XHEAD_RIGHT_CLICK:
            Intent loginIntent = new Intent(MainActivity.this,
                    LoginActivity.class);
            // Opening the message screen requires login; otherwise the login screen opens.
            if (!mPreUtils.isLogin()) {
                startActivity(loginIntent);
            } else {
                Intent messageIntent = new Intent(MainActivity.this,
                        MessageActivity.class);
                startActivity(messageIntent);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onBackPressed() {
        long secondTime = System.currentTimeMillis();
        // Example: with mFirstTime at 0, a press at 10000 gives a difference over 2000, so it
        // shows the toast and stores 10000. A press at 11500 then gives 1500, which is not over
        // 2000, so it finishes the activity and ends the process with status 1.
        if (secondTime - mFirstTime > 2000) {
            ToastUtils.show(this, this.getResources().getString(R.string.click_twice_to_exit), Toast.LENGTH_SHORT);
            mFirstTime = secondTime;
        } else {
            super.onBackPressed();
            System.exit(1);
        }
    }

    private void getHotTasks() {
        // The access token is sent with the request; results follow the same cache-then-refresh
        // pattern as the banner, under the key "hot_tasks".
        HttpUtils.getHotTaskList(mPreUtils.getAccessToken(),
                new RebateHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ResponseObject<List<TaskBean>> res = GSONHelper
                                .json2TaskListBean(content);
                        if (res.getState() == 1) {
                            initHotTaskData(res.getData());
                            mPreUtils.writeData("hot_tasks", content);

                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                    }
                });
    }

    private void initHotTaskData(List<TaskBean> data) {
        // A null or empty list returns without touching the container, so rows already drawn, such
        // as those from the cache, stay visible.
        if (data != null && data.size() != 0) {
            mHotTasksContainer.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                // Each row is inflated from the task-center list item layout with no parent, then
                // added to the container at the end of the loop.
                View v = LayoutInflater.from(this).inflate(
                        R.layout.list_item_task_center, null);
                RebateImageView mTaskIcon = (RebateImageView) v
                        .findViewById(R.id.task_center_list_image);
                TextView mTaskTitle = (TextView) v
                        .findViewById(R.id.task_center_list_title);
                TextView mTaskPrice = (TextView) v
                        .findViewById(R.id.task_center_list_price);
                TextView mTaskPerson = (TextView) v
                        .findViewById(R.id.task_center_list_person);
                TextView mTaskCount = (TextView) v
                        .findViewById(R.id.task_center_list_count);
                View mDottodLine = v.findViewById(R.id.task_center_list_dottod_line);
                TaskStarView mStar = (TaskStarView) v.findViewById(R.id.task_center_list_star);

                // setLayerType exists only from API level 11, so older devices skip the software
                // layer for the dotted divider.
                if (Build.VERSION.SDK_INT >= 11) {
                    mDottodLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }

                mTaskIcon.setImageUrl(data.get(i).pic_thumb_url);
                mTaskTitle.setText(data.get(i).name);

                // task types 6 and 3 are paid by statistics instead of a fixed price
                if (data.get(i).type == TASK_TYPE_PRAISE
                        || data.get(i).type == TASK_TYPE_FORWARD) {
                    mTaskPrice.setText("佣金：按统计");
                } else {
                    mTaskPrice.setText(String.format(
                            getString(R.string.task_price), data.get(i).price));
                }
                mTaskPerson.setText(String.format(
                        getString(R.string.task_join_person), data.get(i).donum));
                mTaskCount.setText(String.format(
                        getString(R.string.task_count), data.get(i).makenum));
                // The star count arrives as a string and is parsed here; a value that is not a
                // plain integer makes parseInt throw NumberFormatException.
                mStar.setStar(Integer.parseInt(data.get(i).taskstar));
                // The bean is stored as the row's tag so the shared HotTasksClickListener can
                // recover which task the row stands for.
                v.setTag(data.get(i));
                v.setOnClickListener(new HotTasksClickListener());
                mHotTasksContainer.addView(v);
            }
        }
    }

    /**
     * Reads the TaskBean tag set in initHotTaskData and opens TaskInfoActivity, passing its id and
     * type as the "taskid" and "type" extras.
     */
    class HotTasksClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            TaskBean task = (TaskBean) v.getTag();
            Intent taskIntent = new Intent(MainActivity.this,
                    TaskInfoActivity.class);
            taskIntent.putExtra("taskid", task.id);
            taskIntent.putExtra("type", task.type);
            startActivity(taskIntent);
        }
    }

}
