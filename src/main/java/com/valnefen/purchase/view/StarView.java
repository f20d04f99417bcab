/*
 * Draws a row of five stars sized from the view width, each star a square of side width/5. onDraw
 * first paints five empty stars. It then overlays filled stars for the whole part of the rating
 * and one horizontally clipped filled star for the fraction. setRating stores the value and
 * invalidates. setGreyStar selects the alternate empty-star drawable for the next draw.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.valnefen.purchase.R;

public class StarView extends View {

    private int mWidth;
    private int mHeight;
    private float fValue = 0;
    private boolean greyStart = false;
    private Context context;

    public StarView(Context context) {
        super(context);
        this.context = context;
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public void setGreyStar(boolean bGrey) {
        greyStart = bGrey;
    }

    public void setRating(float fValue) {
        this.fValue = fValue;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        mWidth = getWidth();
        Paint paint = new Paint();
        // The star size depends on width alone: a 250 px wide view gives 50 px squares, so the row
        // needs a height of width/5.
        mHeight = mWidth / 5;
        if (mHeight > this.getHeight()) {
            super.onDraw(canvas);
        }
        // 加载底图
        BitmapDrawable bmpDraw_sel = (BitmapDrawable) getResources().getDrawable(R.drawable.img_star_sel);
        Bitmap bmpYes = bmpDraw_sel.getBitmap();

        BitmapDrawable bmpDraw_nor = (BitmapDrawable) getResources().getDrawable(
                greyStart ? R.drawable.img_star_nor1
                        : R.drawable.img_star_nor);
        Bitmap bmpNot = bmpDraw_nor.getBitmap();

        Rect rc1 = new Rect(0, 0, 22, 22);
        Rect rc2 = new Rect(0, 0, 22, 22);

        int nYesW = (int) (22.0 * (fValue - (int) fValue));
        int nNotW = 22 - nYesW;
        rc1 = new Rect(0, 0, nYesW, 22);
        rc2 = new Rect(nYesW, 0, 22, 22);

        // 绘制
        paint.setColor(Color.argb(255, 0, 0, 0));

        // This source rect covers the whole empty-star bitmap and is reused for the filled bitmap,
        // so both drawables are expected to share dimensions.
        Rect rcSrc = new Rect(0, 0, bmpNot.getWidth(), bmpNot.getHeight());
        // Top stays 0 and bottom stays mHeight. Only left and right move per star in the loops
        // below.
        Rect rcDes = new Rect(0, 0, 22, mHeight);

        int xoffsize = 0;
        for (int i = 0; i < 5; i++) {
            rcDes.left = xoffsize;
            rcDes.right = xoffsize + mHeight;
            canvas.drawBitmap(bmpNot, rcSrc, rcDes, null);
            xoffsize += mHeight;
        }

        xoffsize = 0;
        for (int i = 0; i < 5; i++) {
            // Example, rating 3.4: stars 0 to 2 are drawn whole. At i=3, fv is 0.4, so 40% of a
            // star's width is drawn from the left 40% of the bitmap, and the loop stops. A rating
            // of 3.0 reaches i=3 with fv 0 and adds nothing.
            if ((int) fValue > i) {
                rcDes.left = xoffsize;
                rcDes.right = xoffsize + mHeight;
                canvas.drawBitmap(bmpYes, rcSrc, rcDes, null);
                xoffsize += mHeight;
            } else {
                float fv = fValue - i;
                rcDes.left = xoffsize;
                rcDes.right = xoffsize + (int) (mHeight * fv);
                rcSrc.right = (int) (bmpNot.getWidth() * fv);
                canvas.drawBitmap(bmpYes, rcSrc, rcDes, null);
                break;
            }
        }
    }

    private int dip2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private int px2dip(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

}
