/*
 * Shows the rebate tips banner and opens an in-app web page when either of its two text views is
 * tapped. All three constructors share init, which inflates the layout, sets full width with
 * wrapped height and registers this view as the click listener for both texts. onClick then builds
 * an intent for WebViewActivity carrying a page address and a left-title string, starts it from
 * the view's own context and runs a slide transition.
 */
package com.valnefen.purchase.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.util.SlidingUtil;

/**
 * 返利规则Tips
 */
public class RebateTipsView extends RelativeLayout implements IConstants, View.OnClickListener {

    private LayoutInflater mInflater;
    private TextView mRebateTipsDetails;

    public RebateTipsView(Context context) {
        super(context);
        init(context);
    }

    public RebateTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RebateTipsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.view_rebate, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        mRebateTipsDetails = (TextView) findViewById(R.id.search_tips_details);
        // The details text and the tips text both report to this view's onClick, so each tap goes
        // through the same switch.
        mRebateTipsDetails.setOnClickListener(this);
        TextView search_tips = (TextView) findViewById(R.id.search_tips);
        search_tips.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two ids fall through to one branch, so either tap starts an identical intent.
            case R.id.search_tips_details:
            case R.id.search_tips:
                Intent mIntent = new Intent();
                mIntent.setClass(getContext(), WebViewActivity.class);
                // The page address and the left title travel as string extras under these two
                // keys.
                mIntent.putExtra("intent_data","http://app.example/Net/intro");
                mIntent.putExtra("intent_lefttitle","省钱教程");
                getContext().startActivity(mIntent);
                // The view must be created with an Activity context, since the context is cast to
                // Activity here to run the right-to-left transition after startActivity.
                SlidingUtil.slidFromRightToLeft((Activity) getContext());
                break;
        }
    }

}
