/*
 * Shows task instructions as a vertical list of numbered rows on a white background. addExplain
 * splits the text into lines, inflates one row per line with its 1-based number, and fills the
 * content through MixedTextView. An optional text color set beforehand is applied to each new row.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

public class TaskExplainView extends LinearLayout{

    private Context mContext;
    /**
     * Stays 0 until setContentTextColor is called, and 0 means the row layout's own color is kept.
     */
    private  int mContentTextColor;

    public TaskExplainView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public TaskExplainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public TaskExplainView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
    }

    /**
     * Affects only rows built by later addExplain calls; rows already shown keep their color.
     */
    public void setContentTextColor(int color) {
        mContentTextColor = color;
    }

    public void addExplain(String content) {
        // Null or empty text leaves the current rows in place instead of clearing them.
        if (content == null || content.length() == 0) return;
        // Clears old rows first so repeated calls replace the list rather than appending to it.
        removeAllViews();

        String[] array;
        // Splits only on "\r\n", so a text using bare "\n" becomes a single row. String.split
        // drops trailing empty pieces: "a\r\nb\r\n" gives two rows, numbered 1 and 2.
        array = content.split("\r\n");
        for (int i = 0; i < array.length; i++) {
            // Inflated with no parent, then added with addView, which gives each row
            // LinearLayout's default params.
            View v = LayoutInflater.from(mContext).inflate(R.layout.view_task_explain, null);
            TextView textNo = (TextView) v.findViewById(R.id.view_task_explain_no);
            MixedTextView textContent = (MixedTextView) v.findViewById(R.id.view_task_explain_content);
            textContent.setLinkDisplayString("");
            textContent.resetLinkChar();
            // opaque ARGB colors are negative ints, so only 0 means "not set"
            if (mContentTextColor != 0) textContent.setTextColor(mContentTextColor);
            textNo.setText(Integer.toString(i + 1));
            textContent.setMixedText(array[i]);
            addView(v);
        }

        invalidate();
    }
}
