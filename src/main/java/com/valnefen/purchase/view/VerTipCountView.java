/*
 * A centred vertical block that inflates a layout holding a count TextView and a tip TextView, and
 * lets callers set each one. When built from XML, the first vertip attribute sets the tip and the
 * second sets the count.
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

public class VerTipCountView extends LinearLayout{

    private TextView mTip;
    private TextView mCount;
    private Context mContext;

    public VerTipCountView(Context context) {
        super(context);
        mContext=context;
        initViews();
    }

    public VerTipCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initViews();
        initAttributeSet(attrs);
    }

    public VerTipCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initViews();
        initAttributeSet(attrs);
    }

    /**
     * Attaching the inflated layout to this lets findViewById on the returned view find both
     * texts; they must exist before initAttributeSet writes to them.
     */
    private void initViews(){
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
        View v= LayoutInflater.from(mContext).inflate(R.layout.view_ver_tip_count,this);
        mCount=(TextView)v.findViewById(R.id.ver_tip_count_count);
        mTip=(TextView)v.findViewById(R.id.ver_tip_count_tip);
    }

    /**
     * Indices 0 and 1 follow the attribute order in the vertip styleable; a missing attribute
     * gives null and clears that text. The array is recycled after both reads.
     */
    private void initAttributeSet(AttributeSet attrs){
        TypedArray typedArray=mContext.obtainStyledAttributes(attrs, R.styleable.vertip);
        if(typedArray!=null) {
            mTip.setText(typedArray.getString(0));
            mCount.setText(typedArray.getString(1));
            typedArray.recycle();
        }
    }

    public void setTip(String text){
        mTip.setText(text);
    }

    /**
     * The count is taken as a string, so callers format numbers themselves.
     */
    public void setCount(String count){
        mCount.setText(count);
    }
}
