/*
 * Shows a rating as a horizontal row of five equal star images. setStar reveals the first level
 * stars and hides the rest with INVISIBLE, so hidden stars keep their space and the row keeps a
 * fixed width.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.ellalor.model.XSize;

import java.util.ArrayList;
import java.util.List;

public class TaskStarView extends LinearLayout{

    private Context mContext;

    private List<ImageView> mStars=new ArrayList<>();

    public TaskStarView(Context context) {
        super(context);
        mContext=context;
        initViews();
    }

    public TaskStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initViews();
    }

    private void initViews(){
        for(int i=0;i<5;i++){
            ImageView v=new ImageView(mContext);
            // Each star is 11dp square with a 2dp left gap, converted to pixels for the screen
            // density.
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int)XSize.dp2px(mContext, 11.0F),(int)XSize.dp2px(mContext, 11.0F));
            params.leftMargin=(int)XSize.dp2px(mContext, 2.0F);
            v.setLayoutParams(params);
            v.setImageResource(R.mipmap.task_center_star);
            v.setScaleType(ImageView.ScaleType.FIT_XY);
            mStars.add(v);
            this.addView(v);
        }
        // Starts with no stars visible.
        setStar(0);
    }


    /**
     * level should be 0 to 5: 0 hides all and 3 shows the first three. A negative level shows
     * none, and a level above 5 makes get throw at the sixth index after the first five are shown.
     */
    public void setStar(int level){
        for(int i=0;i<5;i++){
            mStars.get(i).setVisibility(View.INVISIBLE);
        }
        for(int i=0;i<level;i++){
            mStars.get(i).setVisibility(View.VISIBLE);
        }
    }
}
