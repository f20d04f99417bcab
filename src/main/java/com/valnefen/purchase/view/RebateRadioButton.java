/*
 * Builds a row holding an image and a text label, both taken from a layout resource. Every
 * constructor inflates the row through initView. The two XML constructors then go through init,
 * which reads the label and image from the radioButton styleable and puts them into the two child
 * views. For that reason initView must run before anything touches mRadioImage or mRadioText.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

//单选按钮
public class RebateRadioButton extends LinearLayout {

    private Context mContext;
    private LayoutInflater mInflater;

    private ImageView mRadioImage;
    private TextView mRadioText;

    public RebateRadioButton(Context context) {
        super(context);
        initView(context);
    }

    public RebateRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RebateRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initView(context);
        // Index 0 of the radioButton styleable is read as the label string and index 1 as the
        // image resource. A missing image attribute gives resource id 0.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.radioButton);
        int radioImage = ta.getResourceId(1, 0);
        String radioText = ta.getString(0);
        // The TypedArray is recycled as soon as both values are copied out, before they are
        // applied to the views.
        ta.recycle();
        mRadioText.setText(radioText);
        mRadioImage.setImageResource(radioImage);
    }

    private void initView(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_rebate_radio_button, this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setDescendantFocusability(LinearLayout.FOCUS_AFTER_DESCENDANTS);
        mRadioImage = (ImageView) findViewById(R.id.radio_button_image);
        mRadioText = (TextView) findViewById(R.id.radio_button_text);
    }

}
