/*
 * A clickable, white-backed vertical row that inflates a check image, a title and a "sure" label,
 * and lets callers drive each part through three setters. Every constructor runs initViews first,
 * so the child views exist before any setter is called.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

public class AnswerTaskCheckButton extends LinearLayout {

    private Context mContext;
    private TextView mCheckTitle, mIsSure;
    private ImageView mCheckImage;

    public AnswerTaskCheckButton(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public AnswerTaskCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public AnswerTaskCheckButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    /**
     * Inflates the layout into this view, looks up the three children, then gives them a known
     * start state: empty title, unchecked image and hidden label. The setters below dereference
     * these children, so they rely on this having run.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        this.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_answer_task_check_button, this);
        mCheckImage = (ImageView)v.findViewById(R.id.view_answer_check_image);
        mCheckTitle = (TextView) v.findViewById(R.id.view_answer_check_content);
        mIsSure = (TextView)v.findViewById(R.id.view_answer_check_is_sure);
        this.setCheckText("");
        this.setCheck(false);
        this.setIsSure(false);
    }

    public void setCheckText(String text) {
        mCheckTitle.setText(text);
    }

    /**
     * Swaps the image source: a mipmap bitmap when checked, a drawable shape otherwise.
     */
    public void setCheck(boolean isCheck) {
        if(isCheck) {
            mCheckImage.setImageResource(R.mipmap.answer_view_check_normal);
        } else {
            mCheckImage.setImageResource(R.drawable.shape_answer_view_check_normal);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the label's space, so toggling it does not shift the title.
     */
    public void setIsSure(boolean isSure) {
        if(isSure) {
            mIsSure.setVisibility(VISIBLE);
        } else {
            mIsSure.setVisibility(INVISIBLE);
        }
    }
}
