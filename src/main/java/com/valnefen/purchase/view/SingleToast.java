/*
 * Shows one fixed toast message while dropping repeat requests. The first show displays it at
 * once. Later calls display it again only after the previous toast's expected lifetime has passed:
 * 3500 ms for long and 2000 ms for short.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.widget.Toast;

public class SingleToast {

    private Context mContext;
    private String mContent;
    private long mLastTime = 0;
    private int mDuration = Toast.LENGTH_SHORT;

    private final int LONG_TOAST_DELAY = 3500;
    private final int SHORT_TOAST_DELAY = 2000;

    private SingleToast() {

    }

    public SingleToast(Context context, String content, int duration) {
        mContext = context;
        mContent = content;
        mDuration = duration;
    }

    public void show() {
        if (mLastTime == 0) {
            Toast.makeText(mContext, mContent, mDuration).show();
            mLastTime = System.currentTimeMillis();
        } else {
            long showingTime = System.currentTimeMillis() - mLastTime;
            // Example: a short toast shown at t=0 is skipped when show is called at t=1500 and
            // shown again at t=2100.
            if ((mDuration == Toast.LENGTH_LONG && showingTime > LONG_TOAST_DELAY) || (mDuration == Toast.LENGTH_SHORT && showingTime > SHORT_TOAST_DELAY)) {
                Toast.makeText(mContext, mContent, mDuration).show();
                mLastTime = System.currentTimeMillis();
            }
        }
    }

}
