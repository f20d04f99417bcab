/*
 * Shows a strip with a single tips text, set from the string passed to the second constructor or
 * from the topTips styleable. Both constructors run init, which inflates the layout, sets full
 * width with wrapped height in list params, and centres the content vertically. The XML
 * constructor then reads styleable index 0. A null or empty string from either source leaves the
 * layout's default text.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

public class TopTipsView extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;

    private String mTipsText;
    private TextView mTipContent;

    private final int HEIGHT = 33 + 16 + 2;

    public TopTipsView(Context context, AttributeSet attrs) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
        initDataFromXml(attrs);
    }

    public TopTipsView(Context context, String tipsText) {
        super(context);
        // mTipsText is assigned before init, because init reads it when filling the text view.
        mTipsText = tipsText;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        init();
    }

    private void init() {
        mInflater.inflate(R.layout.view_top_score_tips, this);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        mTipContent = (TextView) findViewById(R.id.top_score_tips_text);
        if (mTipsText != null && mTipsText.length() > 0) {
            mTipContent.setText(mTipsText);
        }
    }

    /**
     * Needs mTipContent, so it runs only after init has inflated the layout.
     */
    private void initDataFromXml(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.topTips);
        String tipsText = ta.getString(0);
        if (tipsText != null && tipsText.length() > 0) {
            mTipContent.setText(tipsText);
        }
        ta.recycle();
    }

}
