/*
 * Runs a prize wheel whose pointer starts a draw when tapped. startDraw checks the network first,
 * then whether a phone is bound, then whether the cost has been confirmed; only then does it send
 * the draw request. A successful response maps the server's result to one of ten 36 degree slots,
 * and setDraw spins the pointer to that slot over three seconds. After the spin, the result is
 * shown in a dialog or in a toast. One XTipDialog is reused for every prompt, and its tag tells
 * onXDialogClick which follow-up an OK press starts. mIsFirst carries the "cost confirmed" state
 * across these steps.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.BindPhoneActivity;
import com.valnefen.purchase.bean.LuckyManBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.ellalor.dialog.XTipDialog;
import com.ellalor.dialog.XTipDialogData;
import com.ellalor.view.XImageView;
import com.ellalor.xinterface.XDialogClickListener;

import java.util.Random;

/**
 * 类描述：抽奖布局，点击布局中的指针实现抽奖
 */
public class LuckDrawView extends RelativeLayout implements View.OnClickListener, XDialogClickListener, IConstants {

    /**
     * DRAW_COUNT and DRAW_CRICLE give the slot size stored in mDrawSize: 360 / 10 = 36 degrees.
     */
    private final int DRAW_COUNT = 10;//转盘的格数
    private final int DRAW_CRICLE = 360;//一圈的角度
    private final int DRAW_TIME = 3000;//抽奖动画时长
    private Context mContext;
    private RebatePreferencesUtils mPf;
    private Handler mHandler;
    /**
     * When true, startDraw skips the cost confirmation and sends the request directly; it is set
     * by setFirstDraw or by confirming, and cleared after each successful draw.
     */
    private boolean mIsFirst;
    /**
     * This flag is assigned only in the constructors; repeated taps are blocked by toggling the
     * pointer's clickable state instead.
     */
    private boolean mIsDrawing;
    /**
     * The end angle of the last spin without its full turns; it is the start angle of the next
     * animation, so the pointer continues from where it stopped.
     */
    private int mLastRotate;
    /**
     * When true, the spin result appears as a toast instead of a dialog.
     */
    public boolean mIsActivityFinish = false;
    private int mDrawSize = 36;
    /**
     * Server results num 1 to 5 map to these slot indices, in order.
     */
    private int[] mLuckyArray = {3, 7, 9, 1, 5};
    /**
     * Any other server result lands on one of these slots, chosen at random.
     */
    private int[] mNoLuckyArray = {0, 2, 4, 6, 8};
    /**
     * Created on the first prompt and reused afterwards through show(data); its tag records which
     * prompt is showing.
     */
    XTipDialog mDialog;
    Random mRandom;
    /**
     * Tag values for mDialog that select the OK action in onXDialogClick.
     */
    private final int DIALOG_DEL_MONEY = 1;
    private final int DIALOG_AGAIN = 2;
    private final int DIALOG_NO_NET = 3;
    private final int DIALOG_BIND_PHONE = 4;

    public LuckDrawView(Context context) {
        super(context);
        mContext = context;
        mHandler = new Handler();
        mRandom = new Random();
        mIsFirst = false;
        mIsDrawing = false;
        mLastRotate = 0;
        initViews();
    }

    public LuckDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mHandler = new Handler();
        mRandom = new Random();
        mIsFirst = false;
        mIsDrawing = false;
        mLastRotate = 0;
        initViews();
    }

    public LuckDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mHandler = new Handler();
        mRandom = new Random();
        mIsFirst = false;
        mIsDrawing = false;
        mLastRotate = 0;
        initViews();
    }

    XImageView mPointer;

    /**
     * Function:第一次抽奖，不弹出扣币提示。
     */
    public void setFirstDraw() {
        mIsFirst = true;
    }

    /**
     * Function:标记抽奖页已关闭
     */
    public void setActivityFinish() {
        mIsActivityFinish = true;
    }

    /**
     * Function:初始化
     */
    private void initViews() {
        mPf = new RebatePreferencesUtils(mContext);
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_luck_draw, this);
        mPointer = (XImageView) v.findViewById(R.id.view_luck_draw_pointer);
        mPointer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_luck_draw_pointer:
                startDraw();
                break;
            default:
                break;
        }
    }

    /**
     * Function:生成一个0到leng-1的随机非负整数
     */
    private int randomIndex(int leng) {
        // The remainder lies between -(leng-1) and leng-1, so its absolute value falls in 0 to
        // leng-1; for example, -7 % 5 gives -2, which becomes index 2.
        return Math.abs(mRandom.nextInt() % leng);
    }

    /**
     * Function:抽奖开始
     */
    private void startDraw() {
        //判断网络
        if (!InternetUtils.isInternetConnected(mContext)) {
            XTipDialogData data = new XTipDialogData();
            data.title = "温馨提示";
            data.text = "无网络，无法抽奖！";
            data.cancel = "关闭";
            data.closeByBackKey = true;
            data.listener = this;
            if (mDialog == null) {
                mDialog = new XTipDialog(mContext, data);
            } else {
                mDialog.show(data);
            }
            // Each branch sets the tag after showing the dialog, so the tag always matches the
            // prompt on screen.
            mDialog.setTag(DIALOG_NO_NET);
        }
        //判断是否为绑定手机的用户
        else if (!mPf.isBindPhone()) {
            XTipDialogData data = new XTipDialogData();
            data.title = "温馨提示";
            data.text = "抽奖需要绑定手机！";
            data.cancel = "关闭";
            data.ok = "去绑定";
            data.closeByBackKey = true;
            data.listener = this;
            if (mDialog == null) {
                mDialog = new XTipDialog(mContext, data);
            } else {
                mDialog.show(data);
            }
            // OK on this prompt opens BindPhoneActivity through onXDialogClick.
            mDialog.setTag(DIALOG_BIND_PHONE);
            //判断是否为第一次抽奖
        } else if (!mIsFirst) {
            XTipDialogData data = new XTipDialogData();
            data.title = "温馨提示";
            data.text = "继续抽奖扣除10C币";
            data.cancel = "关闭";
            data.ok = "继续抽奖";
            data.closeByBackKey = true;
            data.listener = this;
            if (mDialog == null) {
                mDialog = new XTipDialog(mContext, data);
            } else {
                mDialog.show(data);
            }
            // OK on this prompt sets mIsFirst and calls startDraw again, which then reaches the
            // request branch.
            mDialog.setTag(DIALOG_DEL_MONEY);
        } else if (mPf.getAccessToken().length() > 4) {
            // The pointer is disabled while the request is pending, to block a second tap from
            // sending a second request.
            mPointer.setClickable(false);
            HttpUtils.sendLuckDraw(mPf.getAccessToken(), new RebateHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    ResponseObject<LuckyManBean> bean = GSONHelper.getLuckyMan(content);
                    if (bean.getState() == 1) {
                        // Clearing the flag here means the next draw asks for confirmation again.
                        mIsFirst = false;
                        int type;
                        // For example, num 2 gives drawtype 1 and slot 7; num 0 or num 6 falls
                        // outside 0 to 4 and picks one of the other slots at random.
                        int drawtype = bean.getData().num - 1;
                        if (drawtype >= 0 && drawtype <= 4) {
                            type = mLuckyArray[drawtype];
                        } else {
                            type = mNoLuckyArray[randomIndex(5)];
                        }
                        setDraw(type, bean.getData().content);
                    } else if (bean.getState() == 9999) {
                        mPf.loginOut();
                    } else if (bean.getState() == 0) {
                        mPointer.setClickable(true);
                        XTipDialogData data = new XTipDialogData();
                        data.title = "温馨提示";
                        data.closeByBackKey = true;
                        // Shows the server's own description, and re-enables the pointer so the
                        // user can try again.
                        data.text = bean.getDescription();
                        data.cancel = "关闭";
                        data.listener = LuckDrawView.this;
                        if (mDialog == null) {
                            mDialog = new XTipDialog(mContext, data);
                        } else {
                            mDialog.show(data);
                        }
                        // This prompt has no OK button, and its tag has no case in onXDialogClick,
                        // so closing it only dismisses the dialog.
                        mDialog.setTag(DIALOG_NO_NET);
                    } else {
                        mPointer.setClickable(true);
                        XTipDialogData data = new XTipDialogData();
                        data.title = "温馨提示";
                        data.text = "无网络，无法抽奖！";
                        data.cancel = "关闭";
                        data.closeByBackKey = true;
                        data.listener = LuckDrawView.this;
                        if (mDialog == null) {
                            mDialog = new XTipDialog(mContext, data);
                        } else {
                            mDialog.show(data);
                        }
                        mDialog.setTag(DIALOG_NO_NET);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    mPointer.setClickable(true);
                    XTipDialogData data = new XTipDialogData();
                    data.title = "温馨提示";
                    data.text = "无网络，无法抽奖！";
                    data.cancel = "关闭";
                    data.closeByBackKey = true;
                    data.listener = LuckDrawView.this;
                    if (mDialog == null) {
                        mDialog = new XTipDialog(mContext, data);
                    } else {
                        mDialog.show(data);
                    }
                    mDialog.setTag(DIALOG_NO_NET);
                }
            });
        }
    }

    private void setDraw(final int type, final String tip) {
        // Picks an offset inside the slot, from 0 to 35 degrees, then clamps it to 6 through 29 so
        // the pointer stops clear of the slot edges.
        int degree = Math.abs(mRandom.nextInt()) % mDrawSize;
        if (degree < 6) {
            degree = 6;
        }
        if (degree > mDrawSize - 7) {
            degree = mDrawSize - 7;
        }
        // Adds five full turns before the target slot; for example, slot 7 with offset 20 gives 20
        // + 1800 + 252 = 2072 degrees.
        int rotate = degree + DRAW_CRICLE * 5 + mDrawSize * type;


        // Rotation starts from the previous end angle and pivots on the view's centre; since
        // mLastRotate is at most 353 and rotate is at least 1806, each spin moves forward more
        // than four full turns.
        RotateAnimation rotateAni = new RotateAnimation(mLastRotate, rotate, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        AnimationSet as = new AnimationSet(false);
        as.setInterpolator(new AccelerateDecelerateInterpolator());
        as.addAnimation(rotateAni);
        as.setDuration(DRAW_TIME);
        // Keeps the pointer at its final angle after the animation, because the view itself is
        // never rotated.
        as.setFillAfter(true);
        mPointer.startAnimation(as);
        mPointer.setClickable(false);
        // Stores the end angle without its full turns; 2072 from the example becomes 272, which
        // equals 2072 mod 360.
        mLastRotate = degree + mDrawSize * type;

        // The delay equals the animation duration, so the result appears when the spin ends.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPointer.setClickable(true);
                // After the page has closed, a toast replaces the dialog so that no dialog is
                // shown for it.
                if (mIsActivityFinish) {
                    ToastUtils.show(mContext, tip, 1000);
                } else {
                    mPointer.setClickable(true);
                    XTipDialogData data = new XTipDialogData();
                    data.title = "温馨提示";
                    data.text = tip;
                    data.cancel = "关闭";
                    data.ok = "再来一次";
                    data.closeByBackKey = true;
                    data.listener = LuckDrawView.this;
                    if (mDialog == null) {
                        mDialog = new XTipDialog(mContext, data);
                    } else {
                        mDialog.show(data);
                    }
                    // OK on this prompt clears mIsFirst and calls startDraw, so a repeat draw asks
                    // for cost confirmation first.
                    mDialog.setTag(DIALOG_AGAIN);
                }
            }
        }, DRAW_TIME);
    }

    @Override
    public void onXDialogClick(boolean isOkClick) {
        if (!isOkClick) {
            mDialog.dismiss();
        } else {
            mDialog.dismiss();
            switch (mDialog.getTag()) {
                case DIALOG_BIND_PHONE:
                    bindPhone();
                    break;
                case DIALOG_DEL_MONEY:
                    // Marks the cost as confirmed, so the following startDraw goes straight to the
                    // request.
                    mIsFirst = true;
                    startDraw();
                    break;
                case DIALOG_AGAIN:
                    mIsFirst = false;
                    startDraw();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Function:绑定手机
     */
    private void bindPhone(){
        // Starts the activity from the view's context.
        Intent intent = new Intent(mContext,BindPhoneActivity.class);
        mContext.startActivity(intent);
    }
}
