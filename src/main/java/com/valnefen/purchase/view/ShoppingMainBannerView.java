/*
 * Shows one shopping banner as a clickable image with a caption, sized from the display width and
 * spaced for a vertical list. Only the constructor that takes a banner stores the context, banner
 * and preferences and builds the content. A tap opens the banner's page when the user is logged
 * in, or the login screen otherwise.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.ShopWebActivity;
import com.valnefen.purchase.bean.ShoppingMainBanner;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.Tools;

/**
 * 购物-首页-广告条
 * 
 */

public class ShoppingMainBannerView extends RelativeLayout implements
		View.OnClickListener, IConstants {
	private RebateImageView mBannerImage;
	private TextView mBannerText;
	private ShoppingMainBanner mBanner;
	/**
	 * Marks the final banner in the list, the only one that gets a bottom margin.
	 */
	private boolean mBannerIsLast = false;
	private Context mContext;
	private RebatePreferencesUtils mPf;
	
	private final int BANNER_MARGIN = 10;

	public ShoppingMainBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShoppingMainBannerView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ShoppingMainBannerView(Context context, ShoppingMainBanner banner,
			boolean isLast) {
		super(context);
		mContext = context;
		mBanner = banner;
		mBannerIsLast = isLast;
		mPf = new RebatePreferencesUtils(mContext);
		initViews();
	}

	@Override
	public void onClick(View v) {
		// The login state is checked on each tap, not at construction, so the tap always follows
		// the current state.
		if (mPf.isLogin()) {
		    Intent intent = new Intent(mContext,
		    		ShopWebActivity.class);
            intent.putExtra("shop_url", mBanner.getGotourl());
            intent.putExtra("check_url", false);
            mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		}
	}

	private void initViews() {
		LayoutInflater.from(mContext).inflate(
				R.layout.view_shopping_main_banner_item, this);
		WindowManager wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
		// The height keeps a 280:680 ratio to the full display width, so a 1080 px display gives
		// 1080 * 280 / 680 = 444 px after truncation. LinearLayout params are set, so the margins
		// below apply in a LinearLayout parent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				(int)(wm.getDefaultDisplay().getWidth() * 280 / 680.0F));
		// Every banner has a top margin, so two banners are one margin apart; the last one also
		// gets a bottom margin to close the list.
		if (mBannerIsLast) {
			lp.bottomMargin = Tools.dip2px(mContext, BANNER_MARGIN);
		}
		lp.topMargin = Tools.dip2px(mContext, BANNER_MARGIN);
		lp.leftMargin = Tools.dip2px(mContext, BANNER_MARGIN);
		lp.rightMargin = Tools.dip2px(mContext, BANNER_MARGIN);
		setLayoutParams(lp);
		setOnClickListener(this);

		mBannerImage = (RebateImageView) findViewById(R.id.shopping_main_banner_image);
		mBannerText = (TextView) findViewById(R.id.shopping_main_banner_text);

		mBannerImage.setImageUrl(mBanner.getImg_url(),
				R.drawable.common_loading_image_default);
		mBannerText.setText(mBanner.getName());

	}
}
