/*
 * A placeholder shown when a screen has no content: a tip text, an optional image and an optional
 * action button, set up from XML attributes or through setters. The button's click opens one of
 * three activities chosen by mEmptyType. Only the two XML constructors read the attributes, so a
 * view built in code keeps type 0 and a hidden button type until setters change them.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.ShoppingMainActivity;
import com.valnefen.purchase.activity.SubmitEvaluateActivity;
import com.valnefen.purchase.activity.TaskCenterActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.Tools;

public class EmptyView extends LinearLayout implements IConstants, View.OnClickListener {
    private TextView mEmptyTips;
    private TextView mEmptyButton;
    private ImageView mEmptyImage;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Values for mEmptyType that onClick maps to the shopping, task center and evaluation screens;
     * any other value makes a click do nothing.
     */
    public final int EMPTY_TYPE_SHOPPING = 1;
    public final int EMPTY_TYPE_TASK = 2;
    public final int EMPTY_TYPE_COMMENTS = 3;
    /**
     * Values of the button-visibility attribute; only 1 shows the button.
     */
    private final int EMPTY_BUTTON_VISIBILITY_SHOW = 1;
    private final int EMPTY_BUTTON_VISIBILITY_HIDE = 0;

    private int mEmptyType = 0;
    private String mEmptyTipsString;
    private String mEmptyButtonString;
    /**
     * Sent as the imageid extra when the comments screen opens; it stays null until setTaskImageId
     * receives a non-null id.
     */
    private String mTaskImageId;

    private int mEmptyImageId = 0;
    private int mEmptyImageSize = 0;
    private int mEmptyButtonType;


    public EmptyView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        initAttrs(attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
        initAttrs(attrs);
    }

    private void initViews() {
        mInflater = LayoutInflater.from(mContext);
        mInflater.inflate(R.layout.view_empty, this);
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        // The view fills its parent and starts on the activity background colour;
        // setImageAndTextLayout switches it to white.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        this.setBackgroundResource(R.color.common_activity_bg);
        mEmptyTips = (TextView)findViewById(R.id.empty_tips);
        mEmptyButton = (TextView)findViewById(R.id.empty_button);
        mEmptyImage = (ImageView)findViewById(R.id.empty_image);

    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray t = mContext.obtainStyledAttributes(attrs, R.styleable.empty);
        // Attributes are read by index in R.styleable.empty order: 0 type, 1 tips, 2 button text,
        // 3 button visibility, 4 image, 5 image size. The defaults are the shopping type and a
        // hidden button.
        mEmptyType = t.getInt(0, EMPTY_TYPE_SHOPPING);
        mEmptyButtonType = t.getInt(3, EMPTY_BUTTON_VISIBILITY_HIDE);
        mEmptyButtonString = t.getString(2);
        mEmptyTipsString = t.getString(1);
        mEmptyImageId = t.getResourceId(4, 0);
        mEmptyImageSize = (int)t.getDimension(5, 0);
        t.recycle();            // 释放TypedArray

        mEmptyTips.setText(mEmptyTipsString);
        // The button is shown and wired up only when the attribute asks for it and a non-empty
        // label was given; otherwise it keeps the visibility set in the layout.
        if(mEmptyButtonType == EMPTY_BUTTON_VISIBILITY_SHOW && mEmptyButtonString != null && mEmptyButtonString.length() > 0) {
            mEmptyButton.setVisibility(VISIBLE);
            mEmptyButton.setText(mEmptyButtonString);
            mEmptyButton.setOnClickListener(this);
        }
        // A custom image size is applied only when an image was also given.
        if(mEmptyImageId > 0) {
            mEmptyImage.setImageResource(mEmptyImageId);
            if(mEmptyImageSize > 0) {
                setImageAndTextLayout(mEmptyImageSize);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // For comments, empty rid, replyid and rname extras are sent along with the task image id.
        switch (mEmptyType) {
            case EMPTY_TYPE_SHOPPING:
                Intent shoppingIntent = new Intent(mContext, ShoppingMainActivity.class);
                mContext.startActivity(shoppingIntent);
                break;
            case EMPTY_TYPE_TASK:
                Intent taskIntent = new Intent(mContext, TaskCenterActivity.class);
                mContext.startActivity(taskIntent);
                break;
            case EMPTY_TYPE_COMMENTS:
                Intent commentIntent = new Intent(mContext, SubmitEvaluateActivity.class);
                commentIntent.putExtra("imageid",mTaskImageId);
                commentIntent.putExtra("rid","");
                commentIntent.putExtra("replyid","");
                commentIntent.putExtra("rname","");
                mContext.startActivity(commentIntent);
                break;
            default:
                break;
        }
    }

    public void setTaskImageId(String id) {
        // A null id is ignored, so the previous value is kept.
        if(id != null)
            mTaskImageId = id;
    }

    public void setTips(String tips) {
        // Null or empty tips leave the current text in place.
        if(tips != null && tips.length() > 0) {
            mEmptyTips.setText(tips);
        }
    }

    public void setEmptyImage(int resId, int size) {
        if(resId > 0) {
            mEmptyImage.setImageResource(resId);
            if(size > 0) {
                setImageAndTextLayout(size);
            }
        }
    }

    public void setEmptyButtonVisibility(int visibility) {
        mEmptyButton.setVisibility(visibility);
    }

    public void setEmptyButtonLinkType(int type) {
        // Only positive types replace the current one, so 0 cannot clear it.
        if(type > 0)
            mEmptyType = type;
    }

    /**
     * Sizes the image to size by size pixels, adds a 12dp gap above the tips and switches to a
     * white background. It also resets the button's visibility from the attribute, so a later
     * setEmptyImage with a size overrides an earlier setEmptyButtonVisibility. In a view built in
     * code the button ends up GONE.
     */
    private void setImageAndTextLayout(int size) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        mEmptyImage.setLayoutParams(params);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = Tools.dip2px(mContext,12);
        mEmptyTips.setLayoutParams(textParams);
        this.setBackgroundResource(R.color.common_white);

        if(mEmptyButtonType == EMPTY_BUTTON_VISIBILITY_SHOW) {
            mEmptyButton.setVisibility(View.VISIBLE);
        }else {
            mEmptyButton.setVisibility(View.GONE);
        }
    }

}
