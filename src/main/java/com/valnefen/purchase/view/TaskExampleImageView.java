/*
 * Shows one example image on a white background. The image loads from a URL, and tapping it opens
 * PictureViewActivity with that URL under the extra "task_example_image". The URL must be set
 * through setImageUrl before a tap does anything.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.PictureViewActivity;
import com.valnefen.purchase.interfaces.IConstants;

public class TaskExampleImageView extends RelativeLayout implements View.OnClickListener, IConstants {

    private RebateImageView mImage;
    private View mLine;
    private Context mContext;
    private String mUrl;

    public TaskExampleImageView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public TaskExampleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public TaskExampleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_task_example_image, this);
        mImage = (RebateImageView) v.findViewById(R.id.view_task_example_img);
        mLine = v.findViewById(R.id.view_task_example_line);
        // setLayerType exists from Honeycomb on, so the divider line is switched to software
        // rendering only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Loads the image, keeps the URL for onClick and only then makes the image clickable. Until
     * this is called, taps on the image do nothing.
     */
    public void setImageUrl(String url) {
        mImage.setImageUrl(url);
        mUrl = url;
        mImage.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Reads mUrl at tap time, so a later setImageUrl call changes which picture opens.
        Intent intent = new Intent(mContext, PictureViewActivity.class);
        intent.putExtra("task_example_image", mUrl);
        mContext.startActivity(intent);
    }
}
