/*
 * Supplies the pages of the home image carousel. Each page is a stretched image loaded from a
 * banner URL, and tapping it opens LocalWebActivity with that banner's link. getView reuses a
 * recycled image view through a ViewHolder tag and sets the image and click handler again on every
 * call. Positions are taken modulo the list size, so positions past the end wrap around; with 3
 * banners, position 7 shows banner 1.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LocalWebActivity;
import com.valnefen.purchase.bean.Banner;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.view.RebateImageView;
import com.valnefen.purchase.view.RecyclingPagerAdapter;

import java.util.List;

/**
 * 首页轮播图Adapter
 */
public class BannerAdapter extends RecyclingPagerAdapter implements IConstants {

	private List<Banner> mBannerList;
	private Context mContext;

	public BannerAdapter(Context context, List<Banner> data) {
		this.mContext = context;
		this.mBannerList = data;
	}

	public int getCount() {
		// A null list reports zero pages, so the pager shows nothing until data is set.
		return mBannerList == null ? 0 : mBannerList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {

		ViewHolder holder;
		if (convertView == null) {
			// The image view is the whole page, so it also carries the holder tag.
			RebateImageView image = new RebateImageView(mContext);
			holder = new ViewHolder();
			holder.imageView = image;
			convertView = image;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.imageView.setImageUrl(mBannerList.get(position % mBannerList.size()).getImg_url(), R.mipmap.loading_banner_default);
		// A new listener is made on each bind and captures this call's position, so a recycled
		// page opens the link of the banner it now shows.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent localWebIntent = new Intent(mContext, LocalWebActivity.class);
				localWebIntent.putExtra("local_web_url", mBannerList.get(position % mBannerList.size()).getGotourl());
				mContext.startActivity(localWebIntent);
			}
		});
		return convertView;
	}

	public void setBannerData(List<Banner> data) {
		// Replaces the list by reference and does not notify the pager.
		this.mBannerList = data;
	}

	class ViewHolder {
		RebateImageView imageView;
	}

	/**
	 * Holds a URL fixed at construction and opens it in LocalWebActivity, the same screen the
	 * inline listener in getView opens.
	 */
	private class BannerClick implements View.OnClickListener {

		private String mUrl;

		public BannerClick(String url) {
			mUrl = url;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, LocalWebActivity.class);
			intent.putExtra("local_web_url", mUrl);
			mContext.startActivity(intent);
		}

	}
}
