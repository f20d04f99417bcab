/*
 * Shows a task header card with an image, title, count line and price line on a white vertical
 * layout. setTaskHead loads the image and fills the texts from string resources. A count of 999999
 * or more and a price of -1 each get fixed text instead of the number.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.model.HttpImage;
import com.ellalor.view.XImageView;

public class TaskHeadView extends LinearLayout {

    private Context mContext;

    private XImageView mTaskImage;
    private TextView mTaskTitle;
    private TextView mTaskCount;
    private TextView mTaskPrice;



    public TaskHeadView(Context context) {
        super(context);
        mContext = context;
        initViews();
    }

    public TaskHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
    }

    public TaskHeadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
        setOrientation(LinearLayout.VERTICAL);
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_task_head, this);
        mTaskImage = (XImageView) v.findViewById(R.id.view_task_head_image);
        mTaskTitle = (TextView) v.findViewById(R.id.view_task_head_title);
        mTaskCount = (TextView) v.findViewById(R.id.view_task_head_count);
        mTaskPrice = (TextView) v.findViewById(R.id.view_task_head_price);
        View mDotLine = v.findViewById(R.id.view_task_head_doted_line);
        // setLayerType exists from Honeycomb on, so the dotted line is switched to software
        // rendering only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mDotLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void setTaskHead(String image, String title, int count, String price) {
        HttpImage.loadImage(mTaskImage, image);
        mTaskTitle.setText(title);
        String sCount;
        // For example, 999999 fills the count template with "不限", while 12 fills it with "12".
        if (count >= 999999) {
            sCount = String.format(mContext.getString(R.string.task_head_count), "不限");
        } else {
            sCount = String.format(mContext.getString(R.string.task_head_count), Integer.toString(count));
        }
        mTaskCount.setText(sCount);
        String sPrice;
        // The price must be an integer string, since Integer.parseInt throws NumberFormatException
        // on input such as "1.50". Any value other than -1 is shown unchanged through the price
        // template.
        if (Integer.parseInt(price) == -1) {
            sPrice = "佣金：按统计";
        } else {
            sPrice = String.format(mContext.getString(R.string.task_head_price), price);
        }

        mTaskPrice.setText(sPrice);
    }
}
