/*
 * Shows an image with a small badge aligned to the right edge, both inflated from one layout. The
 * XML constructors read the content image and the badge radius from the tips styleable. They size
 * the badge as a square twice the radius across and hide it. setTipsState later shows or hides the
 * badge, and the setContentImage overloads replace the main image.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;

/**
 * 带提示的图片组件
 */
public class TipsImageView extends RelativeLayout {

    private Context mContext;
    private ImageView mContentImage;
    private ImageView mTipsImage;

    /**
     * This constructor reads no attributes, so the badge keeps the size and visibility given by
     * the layout.
     */
    public TipsImageView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public TipsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TipsImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        initViews();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.tips);
        int contentImgId = ta.getResourceId(0, 0);
        // Index 1 is a dimension in pixels, defaulting to 2 and truncated to int. A 5.6 px radius
        // becomes 5, giving a 10 px square badge.
        int tipsImgRadius = (int) ta.getDimension(1, 2);
        RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(tipsImgRadius * 2, tipsImgRadius * 2);
        tipsParams.addRule(ALIGN_PARENT_RIGHT);
        ta.recycle();
        // Resource id 0, meaning the attribute is absent, leaves the layout's own image untouched.
        if (contentImgId > 0) {
            mContentImage.setImageResource(contentImgId);
        }
        mTipsImage.setLayoutParams(tipsParams);
        // On the XML path the badge starts hidden until setTipsState(true) is called.
        mTipsImage.setVisibility(View.GONE);
    }

    private void initViews() {
        LayoutInflater.from(mContext).inflate(R.layout.view_tips_image, this);
        mContentImage = (ImageView) findViewById(R.id.tips_image_img);
        mTipsImage = (ImageView) findViewById(R.id.tips_image_tip);
    }

    public void setTipsState(boolean onOrOff) {
        if (onOrOff) {
            mTipsImage.setVisibility(View.VISIBLE);
        } else {
            mTipsImage.setVisibility(View.GONE);
        }
    }

    /**
     * A null drawable is ignored, as are a null bitmap and a non-positive resource id in the
     * overloads below, so the current image stays.
     */
    public void setContentImage(Drawable drawable) {
        if (mContentImage != null && drawable != null) {
            mContentImage.setImageDrawable(drawable);
        }
    }

    public void setContentImage(Bitmap bitmap) {
        if (mContentImage != null && bitmap != null) {
            mContentImage.setImageBitmap(bitmap);
        }
    }

    public void setContentImage(int resId) {
        if (mContentImage != null && resId > 0) {
            mContentImage.setImageResource(resId);
        }
    }

}
