/*
 * A focusable popup, dismissed by touches outside it, that lays out filter titles in a grid of
 * text items, three per row, inside the container of the given view. Tapping an item calls
 * setPosition, and the popup then dismisses itself. setPosition recolors the new and previous
 * selections, found by their generated ids, and reports the index to the listener. The selection
 * is kept in mCurrentIndex and mLastIndex from one opening to the next.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IOnBillFilterSelectedListener;
import com.valnefen.purchase.utils.Tools;

public class BillFilterPopupWindow extends PopupWindow implements IConstants,View.OnClickListener,PopupWindow.OnDismissListener {

    private Context mContext;
    private String[] mPageTitleList;
    private View mRootView;
    private LinearLayout mRootLayout;
    private IOnBillFilterSelectedListener mSelectedListener;
    /**
     * -1 means nothing is selected; setPosition keeps both indexes so it can restore the previous
     * item's colour.
     */
    private int mLastIndex = -1;
    private int mCurrentIndex = -1;
    private final int MAX_ITEM_PER_LINE = 3;
    private final int ITEM_HEIGHT = 40;
    /**
     * Base for generated view ids: item i gets ITEM_ID + i, which setPosition uses to find the
     * item again.
     */
    private final int ITEM_ID = 100000;

    public BillFilterPopupWindow(Context context, String[] pageTitleList,View view, IOnBillFilterSelectedListener listener) {
        super(view);
        setContentView(view);
        mContext = context;
        mPageTitleList = pageTitleList;
        mRootView = view;
        mSelectedListener = listener;
        init();
    }

    private void init() {
        mRootLayout = (LinearLayout)mRootView.findViewById(R.id.page_pop_container);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        // Height is fixed at 221dp whatever the number of items; the width matches the parent.
        setHeight(Tools.dip2px(mContext,221));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.AnimationPreview);
        initContentView();
        setOnDismissListener(this);
    }

    public void backgroundAlpha(float bgAlpha) {
    }

    /**
     * A new row starts each time the index is a multiple of three. For example, 7 titles give rows
     * 0, 1 and 2 holding 3, 3 and 1 items. A null or empty list leaves the container untouched.
     */
    private void initContentView() {
        if(mPageTitleList == null || mPageTitleList.length == 0)
            return;
        LinearLayout currentLayout = null;
        for(int i = 0; i < mPageTitleList.length; i++) {
            if(i % MAX_ITEM_PER_LINE == 0) {
                currentLayout = createLayout(i/MAX_ITEM_PER_LINE);
                mRootLayout.addView(currentLayout);
            }
            View text = createTextView(mPageTitleList[i],i);
            currentLayout.addView(text);
        }

        if(mCurrentIndex > -1) {
            this.setPosition(mCurrentIndex);
        }
    }

    /**
     * Row height is ITEM_HEIGHT dp. Row 1 gets a 23dp top margin, and every other row, including
     * row 0, gets 10dp.
     */
    private LinearLayout createLayout(int rows) {
        LinearLayout tmpLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Tools.dip2px(mContext,ITEM_HEIGHT));
        tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
        if(rows == 1) {
            params.topMargin = Tools.dip2px(mContext,23);
        }else {
            params.topMargin = Tools.dip2px(mContext,10);
        }
        tmpLayout.setLayoutParams(params);
        tmpLayout.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
        return tmpLayout;
    }

    /**
     * Items share their row by weight 1 with 5dp side margins. The position is stored both in the
     * id and as an Integer tag that onClick reads back.
     */
    private View createTextView(String text, int position) {
        TextView t = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        params.leftMargin = Tools.dip2px(mContext,5);
        params.rightMargin = Tools.dip2px(mContext,5);
        t.setLayoutParams(params);
        t.setGravity(Gravity.CENTER);
        t.setId(ITEM_ID + position);
        t.setTextColor(mContext.getResources().getColor(R.color.common_light_gray_hint_text_color));
        t.setTag(position);
        t.setText(text);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // empty titles stay unclickable placeholders
        if(text == null || text.length() == 0) {

        }else {
            t.setOnClickListener(this);
            t.setBackgroundResource(R.drawable.selector_bill_filter_text_bg);
        }
        return t;
    }

    @Override
    public void onClick(View v) {
        // Only the TextView items carry a position tag; the popup is dismissed after any click.
        if(v instanceof TextView) {
            TextView text = (TextView)v;
            int position = (int)text.getTag();
            setPosition(position);
        }
        dismiss();
    }

    /**
     * Selecting the current index again returns early, so the listener is not told twice about the
     * same choice. position must be the index of an item built from the title list, because its
     * view is found by ITEM_ID + position and used directly.
     */
    public void setPosition(int position) {
        if(mCurrentIndex == position) {
            return;
        }
        mCurrentIndex = position;
        if(mCurrentIndex != mLastIndex) {
           TextView current = (TextView)mRootView.findViewById(mCurrentIndex + ITEM_ID);
            current.setTextColor(mContext.getResources().getColor(R.color.common_white));
            current.setSelected(true);
            // The previous item goes back to the gray text colour and loses its selected state; on
            // the first selection there is nothing to restore.
            if(mLastIndex > -1) {
               TextView last = (TextView)mRootView.findViewById(mLastIndex + ITEM_ID);
                last.setTextColor(mContext.getResources().getColor(R.color.common_gray_text_color));
                last.setSelected(false);
            }
        }

        if(mSelectedListener != null) {
            mSelectedListener.onBillFilterSelected(position);
        }
        // Recorded last so the next call can find this item as the previous one.
        mLastIndex = mCurrentIndex;
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }
}
