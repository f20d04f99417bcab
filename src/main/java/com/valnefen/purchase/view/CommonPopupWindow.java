/*
 * Shows a Dialog laid out as a drop-down menu, with one row per entity in the list and a small
 * arrow image pinned to a top corner. In onCreate it inflates the layout, builds the rows while
 * tracking the widest, places the arrow, and then sizes and places the window to that width.
 * Tapping a row has two outcomes, and both close the menu. If the entity needs login and the
 * stored state says the user is not logged in, it opens the login screen. Otherwise it starts an
 * activity from the entity's action with its string params as extras.
 */
package com.valnefen.purchase.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.bean.CommonPopupWindowEntity;
import com.valnefen.purchase.util.DensityUtil;
import com.valnefen.purchase.util.PreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CommonPopupWindow extends Dialog implements View.OnClickListener {

    private int mDialogTheme = -1;
    private final int POPUPWINDOW_ID = 200010;

    private Context mContext;
    private List<CommonPopupWindowEntity> mDataList;
    private LayoutInflater mInflater;
    private Dialog mContentDialog;
    private LinearLayout mContentContainer;
    private ImageView mTopTrangle;
    private ColorStateList mItemTextColor;
    private float mItemTextSize;
    private int mItemWidth;
    private int mItemHeight;
    private int mContentBg;
    /**
     * Arrow offset from its corner in dp, converted to pixels in initTrangleAnchor; a value of 0
     * or less adds no margin.
     */
    private int mTrangleMargin = 10;
    /**
     * Only TOP_LEFT and TOP_RIGHT move the arrow; for any other value the arrow gets no alignment
     * rules.
     */
    private int mTrangleAnchor = TOP_RIGHT;
    /**
     * Read in initContentAnchor, where only TOP_LEFT and TOP_RIGHT change the window gravity.
     */
    private int mBodyAnchor = TOP_RIGHT; // TOP_LEFT: 居左 TOP_RIGHT: 居右
    private int mBodyXOff = 0;
    private int mBodyYOff = 0;


    private View.OnClickListener mItemClickListener;


    /**
     * Position codes for setTrangleAnchor and the constructor's position argument; only TOP_LEFT
     * and TOP_RIGHT have an effect in this class.
     */
    public final static int TOP_LEFT = 1;
    public final static int TOP_RIGHT = 2;
    public final static int BOTTOM_LEFT = 3;
    public final static int BOTTOM_RIGHT = 4;
    public final static int TOP_CENTER = 5;
    public final static int BOTTOM_CENTER = 6;

    /**
     * Widest row in pixels. initContent fills it and initContentAnchor uses it as the window
     * width.
     */
    private int mContentWidth;
    /**
     * Read in onClick to decide whether a row that needs login can proceed.
     */
    private PreferenceUtil pf;

    /**
     * theme goes to Dialog's constructor, and position chooses which top corner of the screen the
     * window anchors to.
     */
    public CommonPopupWindow(Context context,
                             int theme,
                             List<CommonPopupWindowEntity> list,
                             int position,
                             int xOff, int yOff) {
        super(context, theme);
        mContext = context;
        mDialogTheme = theme;
        mDataList = list;
        mBodyAnchor = position;
        pf = new PreferenceUtil(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view tree is built only here, when the dialog is first created, so later changes to
        // the list do not show.
        init();
    }

    private void init() {
        initDefault();
        mInflater = LayoutInflater.from(mContext);
        View contentView = mInflater.inflate(R.layout.view_common_popup_window, null);
        setContentView(contentView);
        mTopTrangle = (ImageView) contentView.findViewById(R.id.popup_trangle);
        mContentContainer = (LinearLayout) contentView.findViewById(R.id.popup_content_container);
        // Rows must be built before initContentAnchor, which reads the width they compute.
        initContent();
        initTrangleAnchor();
        initContentAnchor();
    }

    private void initDefault() {
        mItemTextColor = mContext.getResources().getColorStateList(R.color.selector_common_pop_text_color);
    }

    private void initContent() {
        if (mContentContainer != null && mDataList != null && mDataList.size() != 0) {
            // Clears old rows so a rebuild does not duplicate them.
            mContentContainer.removeAllViews();
            for (int i = 0; i < mDataList.size(); i++) {
                CommonPopupWindowItem item = new CommonPopupWindowItem(mContext, mDataList.get(i));
                // The last row hides its underline, leaving no divider below the final item.
                if (i == mDataList.size() - 1) {
                    item.hideUnderLine();
                }
                // The tag holds the row index, which onClick uses to look up the entity.
                item.setTag(Integer.valueOf(i));
                // Keeps the largest row width; for example, rows of 180 and 240 px leave 240.
                if (item.getTotalWidth() > mContentWidth) {
                    mContentWidth = item.getTotalWidth();
                }
                if (mItemClickListener != null) {
                    item.setOnClickListener(mItemClickListener);
                } else {
                    item.setOnClickListener(this);
                }
                mContentContainer.addView(item);
            }
        }
    }

    private void initTrangleAnchor() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        switch (mTrangleAnchor) {
            case TOP_LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (mTrangleMargin > 0) {
                    // The dp margin is converted to pixels with the shared DensityUtil helper.
                    params.leftMargin = DensityUtil.dip2px(mContext, mTrangleMargin);
                }
                break;
            case TOP_RIGHT:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                if (mTrangleMargin > 0) {
                    params.rightMargin = DensityUtil.dip2px(mContext, mTrangleMargin);
                }
                break;
        }
        mTopTrangle.setLayoutParams(params);
    }

    private void initContentAnchor() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        switch (mBodyAnchor) {
            case TOP_LEFT:
                getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
                break;
            case TOP_RIGHT:
                getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
                break;
        }
        // The window is offset 10 dp sideways and 50 dp down from its gravity corner. With RIGHT
        // gravity, x counts in from the right edge.
        lp.x = DensityUtil.dip2px(mContext, 10);
        lp.y = DensityUtil.dip2px(mContext, 50);
        // The width in pixels is the widest row; with an empty list it stays 0.
        lp.width = mContentWidth;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Only row clicks are handled; the row's tag gives the entity index.
        if (v instanceof CommonPopupWindowItem) {
            int position = (Integer) v.getTag();
            boolean needLogin = mDataList.get(position).getNeedLogin();
            if (needLogin && !pf.isLogin()) { // 该项需要登录状态并且用户没有登录
                // The login screen opens instead of the item's target, and the menu closes.
                Intent iLogin = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(iLogin);
                dismiss();
            } else {
                Intent intent = new Intent();
                // The intent carries only an action string, so the system resolves which activity
                // handles it.
                intent.setAction(mDataList.get(position).getItemAction());
                HashMap<String, String> paramsMap = mDataList.get(position).getItemParams();
                // Each param becomes a String extra under the same key.
                if (null != paramsMap && paramsMap.size() > 0) {
                    Set<String> ks = paramsMap.keySet();
                    for (String str : ks) {
                        intent.putExtra(str, paramsMap.get(str));
                    }
                }
                mContext.startActivity(intent);
                dismiss();
            }
        }
    }

    /**
     * 设置箭头位置左右
     *
     * @param trangleAchor 可选的值为：
     *                     CommonPopupWindow.TOP_LEFT
     *                     CommonPopupWindow.TOP_RIGHT
     *                     CommonPopupWindow.BOTTOM_LEFT
     *                     CommonPopupWindow.BOTTOM_RIGHT
     *                     CommonPopupWindow.TOP_CENTER
     *                     CommonPopupWindow.BOTTOM_CENTER
     */
    public void setTrangleAnchor(int trangleAchor) {
        // Read only in onCreate, so a call after the dialog is first created has no visible
        // effect.
        mTrangleAnchor = trangleAchor;
    }


}
