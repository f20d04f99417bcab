/*
 * Shows one posted evaluation (author, time, text, image, comment and like counts, liker avatars)
 * in a list header, with its paged comment list below, and lets the user like it, open the comment
 * screen, reply to or delete comments. Intent extras supply the image id and reply target;
 * onResume, gated by GlobalVar flags, loads the header through updateEvaluateData and page 1 of
 * comments through getEvaluateList. Comment pages arrive in HTTP callbacks and go to mHandler,
 * which replaces or appends mDatas and advances mCurPage. Writing is handed to
 * SubmitEvaluateActivity, while like and delete call HttpUtils directly, patch header counts in
 * place, and set GlobalVar flags for other screens.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.EvaluateInfoAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.EvaluateContentBean;
import com.valnefen.purchase.bean.EvaluateInfoBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IEvaluateClickListener;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.model.HttpImage;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.EvaluateAvatarsView;
import com.valnefen.purchase.view.RebateImageView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.dialog.XTipDialog;
import com.ellalor.dialog.XTipDialogData;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XImageView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XDialogClickListener;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务评价界面
 */
public class EvaluateInfoActivity extends BaseActivity implements XHeadViewClickListener, IConstants, TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, XLoadClickListener, IEvaluateClickListener {

    private XHeadView mHeadView;
    private PullToRefreshListView mPullListView;
    private EvaluateInfoAdapter mAdapter;
    private View mListHead;
    private TextView mSendEvaluate;
    private ImageView mSendPraise;

    /**
     * User id of the reply target sent as rid with a new comment; empty means a plain comment, and
     * most input resets clear it back to empty.
     */
    private String mRid = "";
    /**
     * Id of the evaluation shown; read from the "imageid" extra and sent with every request on
     * this screen.
     */
    private String mImageId;
    /**
     * Image URL from the last header load, opened full screen when the header image is tapped.
     */
    private String mImageUrl;

    private RebatePreferencesUtils mPf;

    private int mTaskId;
    private int mTaskType;
    private String mUid;

    private EvaluateAvatarsView mAvatarsViews;
    private EditText mContent;
    private XTipDialog mDialog;
    private XLoadView mLoadView;
    private PullListUtils mPullListUtils;
    /**
     * 1 once the user has liked this evaluation; sendPraise does nothing while it is 1.
     */
    private int mZanStatus=0;
    /**
     * Next comment page to request. 1 means the next response replaces the list; any higher value
     * means it is appended.
     */
    private int mCurPage=1;
    /**
     * Blocks a second send while a comment request is in flight; set back to true on success or
     * failure.
     */
    private boolean mCanEvaluate = true;
    private final int UPDATE_UI = 1000;
    private boolean mLoadAll = false;
    /**
     * True from the start of getEvaluateList until its onFinish, so onResume and the error page do
     * not start a second list request.
     */
    private boolean mIsLoading = false;
    private List<EvaluateInfoBean> mDatas = new ArrayList<>();
    private final int OPEN_EVALUATE_INFO = 0x200;
    private String mReplyId = "";
    /**
     * Only the first header load moves the load view out of its loading state; later header
     * reloads leave it alone.
     */
    private boolean mIsFirstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        mPf = new RebatePreferencesUtils(this);
        setContentView(R.layout.activity_evaluate_info);
        // Both flags are set here so the first onResume always loads the header and page 1 of the
        // list.
        GlobalVar.evaluateListNeedUpdate = true;
        GlobalVar.evaluateHeadNeedUpdate = true;
        // Must run before initViews, because the adapter is built with mImageId.
        getEvaluateData();
        initViews();
        //获取被评论的id或者评论id
        mReplyId=getIntent().getStringExtra("replyid");
        if(mReplyId==null){
            mReplyId="";
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if(GlobalVar.evaluateHeadNeedUpdate){
            // Clearing the flag after the call means only a later flag set, here or by another
            // screen, triggers another header reload.
            updateEvaluateData();
            GlobalVar.evaluateHeadNeedUpdate=false;
        }

        // Skipped while a list request is running, which leaves the flag set so the next resume
        // tries again.
        if(GlobalVar.evaluateListNeedUpdate && !mIsLoading){
            mCurPage=1;
            getEvaluateList();
            GlobalVar.evaluateListNeedUpdate=false;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set on destroy so the next instance of this screen starts with a full reload.
        GlobalVar.evaluateListNeedUpdate=true;
        GlobalVar.evaluateHeadNeedUpdate=true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created as a field of the activity, so it runs on the main thread; the list callbacks post
     * here before touching mDatas and the adapter.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LIST_REFRESH: {
                    // LIST_REFRESH replaces the list with page 1 and LIST_LOADMORE appends a later
                    // page. Either way, mCurPage then names the next page to request. For example,
                    // after page 1 is shown, mCurPage is 2.
                    mDatas.clear();
                    mDatas.addAll((List<EvaluateInfoBean>) msg.obj);
                    mAdapter.setData(mDatas);
                    mAdapter.notifyDataSetChanged();
                    mCurPage++;
                    break;
                }
                case LIST_LOADMORE: {
                    // Appends without deduplication, so a page fetched twice would show its rows
                    // twice.
                    mDatas.addAll((List<EvaluateInfoBean>) msg.obj);
                    mAdapter.setData(mDatas);
                    mAdapter.notifyDataSetChanged();
                    mCurPage++;
                    break;
                }
                case OPEN_EVALUATE_INFO: {
                    // Re-reads mImageId and mRid from the intent once a header load has finished.
                    getEvaluateData();
                    break;
                }
                default:
                    break;
            }
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on finger release, so scrolling that ends outside the input still counts.
        if(ev.getAction()==MotionEvent.ACTION_UP){
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            Rect r = new Rect();
            mContent.getGlobalVisibleRect(r);
            RelativeLayout mInputLayout=(RelativeLayout)findViewById(R.id.evaluate_info_bottom_bar);
            Rect r2=new Rect();
            mInputLayout.getGlobalVisibleRect(r2);
            // 点击在输入区域之外且输入法处于激活状态时，打开评论界面
            final InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            // The tap must miss both the EditText and the whole bottom bar; returning true
            // consumes the event so the view underneath gets no release.
            if (!r.contains(x, y) && imm.isActive(mContent) && !r2.contains(x,y)) {
                onEvaluateClick(-1);
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 初始化UI
     */
    private void initViews() {
        mHeadView = (XHeadView) findViewById(R.id.evaluate_info_head);
        mHeadView.addXHeadViewClickListener(this);
        mPullListView = (PullToRefreshListView) findViewById(R.id.evaluate_info_list);
        mAdapter = new EvaluateInfoAdapter(this, this,mImageId);
        mPullListView.setAdapter(mAdapter);
        // Inflated with no parent and added as a list header, so its views are found through
        // mListHead rather than the activity.
        mListHead = LayoutInflater.from(this).inflate(R.layout.list_head_evaluate_info,null);
        mPullListView.getRefreshableView().addHeaderView(mListHead);
        // BOTH enables pull-down (page 1) and pull-up (next page), routed to the two
        // OnRefreshListener2 callbacks.
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        mSendEvaluate = (TextView) findViewById(R.id.evaluate_send_evaluate);
        mSendPraise = (ImageView) findViewById(R.id.evaluate_send_praise);
        mContent = (EditText) findViewById(R.id.evaluate_info_content);

        mSendPraise.setOnClickListener(this);
        mSendEvaluate.setOnClickListener(this);
        XImageView mImage=(XImageView)mListHead.findViewById(R.id.list_head_evaluate_info_image);
        mImage.setOnClickListener(this);
        mPullListView.setOnRefreshListener(this);
        mLoadView=(XLoadView)findViewById(R.id.evaluate_info_xload);
        mLoadView.addXLoadPageClickListener(this);
        mAvatarsViews=(EvaluateAvatarsView)mListHead.findViewById(R.id.list_head_evaluate_info_avatars);
        // The input box never takes typing here; tapping it opens SubmitEvaluateActivity for a new
        // comment.
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvaluateClick(-1);
            }
        });
        mPullListUtils = new PullListUtils(this,mPullListView);
    }

    /**
     * 更新评论数据，获取具体的信息
     */
    private void updateEvaluateData() {
        // Fetches the header data for mImageId; also called after a like so the like count and
        // avatar row are refreshed.
        HttpUtils.getEvaluateInfoByImageId(mPf.getAccessToken(), mImageId, new RebateHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ResponseObject<EvaluateContentBean> object = GSONHelper.json2EvaluateContentBean(s);
                // State 1 is success; any other state shows the error page only if nothing has
                // been shown yet.
                if (object.getState() == 1) {
                    //更新列表头
                    mAvatarsViews.createAvatars(object.getData().zanUser);
                    RebateImageView mAvatars=(RebateImageView)mListHead.findViewById(R.id.list_head_evaluate_info_avatar);
                    TextView mName=(TextView)mListHead.findViewById(R.id.list_head_evaluate_info_name);
                    TextView mTime=(TextView)mListHead.findViewById(R.id.list_head_evaluate_info_time);
                    TextView mContent=(TextView)mListHead.findViewById(R.id.list_head_evaluate_info_content);
                    XImageView mImage=(XImageView)mListHead.findViewById(R.id.list_head_evaluate_info_image);
                    TextView mEvaluateCount=(TextView)mListHead.findViewById(R.id.list_head_evaluate_info_evaluate_count);
                    TextView mPraiseCount=(TextView)mListHead.findViewById(R.id.list_head_evaluate_info_praise_count);
                    mImageUrl=object.getData().imgs;
                    mAvatars.setImageUrl(object.getData().avatar);
                    mAvatars.setOnClickListener(EvaluateInfoActivity.this);
                    mName.setText(object.getData().username);
                    // addtime is read as seconds and multiplied to milliseconds, e.g. 1500000000
                    // becomes 1500000000000 before formatting.
                    mTime.setText(Tools.getTime(Long.parseLong(object.getData().addtime) * 1000));
                    mContent.setText(object.getData().content);
                    HttpImage.loadImage(mImage, object.getData().imgs);
                    mEvaluateCount.setText(object.getData().commentnum);
                    mPraiseCount.setText(object.getData().zan);
                    //获取是否点过赞
                    mZanStatus=object.getData().iszan;
                    // Only switches the icon to the liked image; a zero status leaves whatever
                    // icon is set.
                    if (mZanStatus == 1){
                        mSendPraise.setImageResource(R.mipmap.evaluate_praised);
                    }
                    if(mIsFirstLoad){
                        mIsFirstLoad=false;
                        mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
                    }
                    // taskid and type must be numeric text; sendPraise sends them back as strings.
                    mTaskId=Integer.parseInt(object.getData().taskid);
                    mTaskType=Integer.parseInt(object.getData().type);
                    mImageId=object.getData().id;
                    mUid=object.getData().uid;
                    mHandler.sendEmptyMessage(OPEN_EVALUATE_INFO);
                } else if (mIsFirstLoad) {
                    mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // Unlike the state check above, a network failure shows the error page even after
                // the first load.
                mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
            }
        });
    }

    /**
     * 获取评论数据，第一次进入到页面，传入参数
     */
    private void getEvaluateData(){
        Intent mIntent = getIntent();
        // Runs again after every header load and after a successful send, so these extras override
        // mImageId and mRid each time.
        mImageId=mIntent.getStringExtra("imageid");
        mRid=mIntent.getStringExtra("rid");
        String mRName=mIntent.getStringExtra("rname");
        // A reply target counts only with both rid and rname present; otherwise mRid falls back to
        // a plain comment.
        if(mRid==null || mRid.length()==0 || mRName==null || mRName.length()==0){
            mRid="";
        }
    }

    /**
     * 更新列表数据
     */
    private void update(){
        mAdapter.setData(mDatas);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 处理头部点击事件
     */
    @Override
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
            case XHeadView.XHEAD_LEFT_CLICK: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 输入监听
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        
    }

    /**
     * 处理点击事件，点赞和评论
     */
    @Override
    public void onClick(View v) {
        // mListHead itself has no click listener set in initViews, so this branch runs only if one
        // is set elsewhere.
        if(v==mListHead){
            //进入评论对话框
            onEvaluateClick(-1);
        }else{
            switch (v.getId()) {
                case R.id.evaluate_send_praise: {
                    sendPraise();
                    break;
                }
                case R.id.evaluate_send_evaluate: {
                    setEvaluate();
                    break;
                }
                case R.id.list_head_evaluate_info_avatar: {
                    openUserHome(mUid);
                    break;
                }
                case R.id.list_head_evaluate_info_image: {
                    openImage(mImageUrl);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 打开图片
     */
    private void openImage(String mImageUrl) {
        // A null or empty URL, e.g. before the header has loaded, opens nothing.
        if (mImageUrl != null && mImageUrl.length() != 0) {
            Intent mIntent = new Intent(this, PictureViewActivity.class);
            mIntent.putExtra("task_example_image", mImageUrl);
            startActivity(mIntent);
        }
    }

    /**
     * 打开用户home界面
     */
    private void openUserHome(String id){
        Intent mIntent = new Intent(this, UserHomeActivity.class);
        mIntent.putExtra("userId", id);
        startActivity(mIntent);
    }

    /**
     * 设置评论，回复评论
     */
    private void setEvaluate(){
        // Empty input sends nothing.
        if (mCanEvaluate && mContent.getText().length() != 0) {
            mCanEvaluate = false;
            HttpUtils.sendEvaluate(mImageId, mContent.getText().toString(), mRid, mReplyId, mPf.getAccessToken(), new RebateHttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    // The input is cleared whatever the state, so a rejected comment's text is
                    // lost.
                    mRid = "";
                    mContent.setText("");
                    mContent.setHint("发表评论");
                    ResponseObject o = GSONHelper.json2ResponseObject(s);
                    // On success the header count goes up by one, e.g. "12" becomes "13", and page
                    // 1 is reloaded; the count text must be an integer string.
                    if (o.getState() == 1) {
                        mPullListUtils.resetLoadAll();
                        getEvaluateData();
                        GlobalVar.userHomeListNeedUpdate=true;
                        GlobalVar.taskInfoNeedUpdate=true;
                        ToastUtils.show(EvaluateInfoActivity.this, "评论成功", 1000);
                        //修改评价数
                        TextView mEvaluateCount=(TextView)mListHead.findViewById(R.id.list_head_evaluate_info_evaluate_count);
                        int mNum=Integer.parseInt(mEvaluateCount.getText().toString())+1;
                        mEvaluateCount.setText(mNum+"");
                        mCurPage=1;
                        // Resetting mCurPage to 1 makes the reload replace the list instead of
                        // appending.
                        getEvaluateList();
                    } else {
                        ToastUtils.show(EvaluateInfoActivity.this, "评论成失败", 1000);
                    }
                    mCanEvaluate = true;
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    mCanEvaluate = true;
                }
            });
        }
    }

    /**
     * 获取评论列表
     */
    private void getEvaluateList(){
        mIsLoading = true;
        // mCurPage is read again when the response arrives, so the message type follows the page
        // as it stands then, not at request time.
        HttpUtils.getEvaluateList(mCurPage, mImageId, new RebateHttpResponseHandler() {
            @Override
            public void onFinish() {
                super.onFinish();
                mIsLoading = false;
                // Ends both pull states whatever the outcome, so the list spinner always stops.
                mPullListUtils.loadEnd();
                mPullListUtils.refreshComplete();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ResponseObject<List<EvaluateInfoBean>> object = GSONHelper.json2TaskEvaluateInfoBean(s);
                // A failed state or null data posts nothing, which leaves mCurPage unchanged, so
                // the same page is asked for next time.
                if (object.getState() == 1 && object.getData() != null) {
                    Message msg = new Message();
                    if (mCurPage == 1) {
                        msg.what = LIST_REFRESH;
                    } else {
                        msg.what = LIST_LOADMORE;
                    }
                    msg.obj = object.getData();
                    mHandler.sendMessage(msg);
                    int mListSize=object.getData()==null?0:object.getData().size();
                    // The row count and 10 go to checkLoadAll, e.g. 7 rows against 10.
                    mPullListUtils.checkLoadAll(mListSize, 10);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
        //隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // These resets run right after the request is queued, not after the response.
        mRid = "";
        mContent.setFocusableInTouchMode(false);
        mContent.setFocusable(false);
        mContent.setHint("发表评论");
        imm.hideSoftInputFromWindow(mContent.getApplicationWindowToken(), 0);
    }

    /**
     * 点赞
     */
    private void sendPraise(){
        // A second tap after a successful like sends nothing.
        if(mZanStatus!=1){
            HttpUtils.praiseUser(mImageId,Integer.toString(mTaskType),Integer.toString(mTaskId),mPf.getAccessToken(), new RebateHttpResponseHandler() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    ResponseObject o = GSONHelper.json2ResponseObject(s);
                    if(o.getState()==1){
                        mSendPraise.setImageResource(R.mipmap.evaluate_praised);
                        mZanStatus=1;
                        GlobalVar.taskInfoNeedUpdate=true;
                        GlobalVar.userHomeHeadNeedUpdate=true;
                        GlobalVar.userHomeListNeedUpdate=true;
                        // Reloads the header so the like count and avatar row reflect the new
                        // like.
                        updateEvaluateData();
                    }else{
                        ToastUtils.show(EvaluateInfoActivity.this, "点赞失败", 1000);
                    }
                }
                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    ToastUtils.show(EvaluateInfoActivity.this, "点赞失败", 1000);
                }
            });
            //隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mRid = "";
            mContent.setFocusableInTouchMode(false);
            mContent.setFocusable(false);
            mContent.setHint("发表评论");
            imm.hideSoftInputFromWindow(mContent.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int mPos, long id) {
        // The first two list rows are header rows (mListHead is one), so position 2 is data index
        // 0.
        if(mPos>=2){
            mPos=mPos-2;//因为有列表头
            //删除评论，回复评论
            EvaluateInfoBean object=(EvaluateInfoBean)mAdapter.getItem(mPos);
            if(object!=null){
                // Tapping one's own comment offers deletion; tapping someone else's only sets mRid
                // to that user.
                if(object.uid.equals(mPf.getUid())){
                    XTipDialogData data = new XTipDialogData();
                    data.closeByBackKey = true;
                    data.cancel = "取消";
                    data.ok = "确认";
                    data.title = "温馨提示";
                    data.text = "是否删除本条评论？";
                    data.listener = new DeleteDialogClickListener(object);
                    mRid = "";
                    // The first tap builds the dialog from data; later taps reuse it and pass the
                    // new data to show.
                    if (mDialog == null) {//新建一个对话框
                        mDialog = new XTipDialog(this, data);
                    } else {
                        mDialog.show(data);
                    }
                }else{
                    mRid = object.uid;
                }
            }else{
                mRid = "";
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mPullListUtils.canLoad(true)) {
            mPullListUtils.loadStart();
            // Pull-down restarts at page 1.
            mCurPage = 1;
            mLoadAll = false;
            getEvaluateList();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (mPullListUtils.canLoad(false)) {
            mPullListUtils.loadStart();
            // Pull-up keeps mCurPage, which the last successful load already advanced.
            getEvaluateList();
        }
    }

    @Override
    public void onErrorPageClick(XLoadView xLoadView) {
        // With no connection the tap does nothing and the error page stays.
        if(InternetUtils.isInternetConnected(this)){
            mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
            updateEvaluateData();
            // The list is reloaded only when empty and idle, so a retry never doubles a request
            // already running.
            if (mDatas == null || (mDatas.size() == 0 && !mIsLoading)) {
                getEvaluateList();
            }
        }
    }

    @Override
    public void onEvaluateClick(int mPos) {
        // Keeps the input from taking focus and showing the keyboard while the comment screen is
        // open.
        mContent.setFocusableInTouchMode(false);
        mContent.setFocusable(false);
        Intent mIntent=new Intent(this,SubmitEvaluateActivity.class);
        if(mPos==-1){
            mIntent.putExtra("rid","");
            mIntent.putExtra("replyid","");
            mIntent.putExtra("imageid",mImageId);
            mIntent.putExtra("rname","");
            startActivity(mIntent);
        }else{
            //删除评论，回复评论
            EvaluateInfoBean object=(EvaluateInfoBean)mAdapter.getItem(mPos);
            if(object!=null){
                // One's own comment gets a delete prompt instead of the comment screen.
                if(object.uid.equals(mPf.getUid())){
                    XTipDialogData data = new XTipDialogData();
                    data.closeByBackKey = true;
                    data.cancel = "取消";
                    data.ok = "确认";
                    data.title = "温馨提示";
                    data.text = "是否删除本条评论？";
                    data.listener = new DeleteDialogClickListener(object);
                    mRid = "";
                    if (mDialog == null) {//新建一个对话框
                        mDialog = new XTipDialog(this, data);
                    } else {
                        mDialog.show(data);
                    }
                }else{
                    // A reply sends the comment's author uid as rid and the comment id as replyid,
                    // with its author name as rname.
                    mRid = object.uid;
                    mReplyId=object.replyid;
                    mIntent.putExtra("rid",object.uid);
                    mIntent.putExtra("replyid",object.id);
                    mIntent.putExtra("imageid",mImageId);
                    mIntent.putExtra("rname",object.username);
                    startActivity(mIntent);
                }
            }
        }
    }


    /**
     * Delete confirmation for one comment; holds the bean so a confirmed delete can remove that
     * row locally.
     */
    private class DeleteDialogClickListener implements XDialogClickListener {

        EvaluateInfoBean mBean;
        public DeleteDialogClickListener(EvaluateInfoBean mBean) {
            this.mBean=mBean;
        }

        @Override
        public void onXDialogClick(boolean b) {
            // Dismissed first, so the dialog closes for both cancel and confirm.
            mDialog.dismiss();
            if (b) {
                HttpUtils.delReply(mPf.getAccessToken(), mImageId,mBean.id, new RebateHttpResponseHandler() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String s){
                        super.onSuccess(s);
                        ResponseObject o = GSONHelper.json2ResponseObject(s);
                        if(o.getState()==1){
                            GlobalVar.taskInfoNeedUpdate=true;
                            GlobalVar.userHomeListNeedUpdate=true;
                            // Removes the row locally without reloading, then lowers the header
                            // count by one, e.g. "13" becomes "12".
                            mDatas.remove(mBean);
                            mAdapter.notifyDataSetChanged();
                            //修改评价数
                            TextView mEvaluateCount=(TextView)mListHead.findViewById(R.id.list_head_evaluate_info_evaluate_count);
                            int mNum=Integer.parseInt(mEvaluateCount.getText().toString())-1;
                            mEvaluateCount.setText(mNum+"");
                            ToastUtils.show(EvaluateInfoActivity.this, "删除成功", 1000);
                        }else{
                            ToastUtils.show(EvaluateInfoActivity.this, "删除失败", 1000);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        // On a network failure the row stays in the list and the count is
                        // unchanged.
                        ToastUtils.show(EvaluateInfoActivity.this, "删除失败", 1000);
                    }
                });
            }
        }
    }
}
