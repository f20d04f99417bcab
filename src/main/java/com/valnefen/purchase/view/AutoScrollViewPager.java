package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older pages' name of the app's BannerView: a pager that turns its pages every interval ms.
 */
public class AutoScrollViewPager extends BannerView {

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
