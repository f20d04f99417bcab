/*
 * A horizontal, vertically centred white strip that inflates a layout holding one TextView and
 * exposes its text through setText and getText. When built from XML, the first attribute of the
 * task styleable sets the starting text; the code-only constructor leaves the text the layout
 * defines.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

public class TaskInfoTipView extends LinearLayout{

    private TextView mTip;
    private Context mContext;

    public TaskInfoTipView(Context context) {
        super(context);
        mContext=context;
        initViews();
    }

    public TaskInfoTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initViews();
        initAttributeSet(attrs);
    }

    public TaskInfoTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initViews();
        initAttributeSet(attrs);
    }


    /**
     * Inflates with this as the parent, so the layout's content becomes children of the strip;
     * mTip must be found here before initAttributeSet writes to it.
     */
    private void initViews() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
        View view= LayoutInflater.from(mContext).inflate(R.layout.view_task_info_tip, this);
        mTip=(TextView)view.findViewById(R.id.view_task_info_tip);
    }

    /**
     * Index 0 is the first attribute in the task styleable; a missing attribute gives null, which
     * clears the text. The array is recycled after its only read.
     */
    private void initAttributeSet(AttributeSet attrs) {
        TypedArray typedArray=mContext.obtainStyledAttributes(attrs,R.styleable.task);
        if(typedArray!=null) {
            String tip=typedArray.getString(0);
            mTip.setText(tip);
            typedArray.recycle();
        }
    }

    public void setText(String string){
        mTip.setText(string);
    }

    public String getText(){
        return mTip.getText().toString();
    }
}
