/*
 * Lays out a category grid: three thin spacer cells come first, then one square cell per category
 * with its image and name. Cell size comes from the device width, so the image and its margins
 * scale with the screen. Tapping a category cell opens GoodsViewActivity with the category name as
 * title and its id as key.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.GoodsViewActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.ShoppingSortBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.util.DeviceInfoUtil;
import com.valnefen.purchase.util.GlobalFunc;

import java.util.List;

/**
 * 分类
 * 
 */
public class ShoppingSortAdapter extends BaseAdapter {
	private List<ShoppingSortBean> mSortList;
	private Activity mActivity;

	public ShoppingSortAdapter(Activity activity, List<ShoppingSortBean> list) {
		mSortList = list;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		// Three spacer cells come before the categories, so a list of 5 gives 8 cells; an empty
		// list gives 0 cells, not three spacers.
		return mSortList.size() > 0 ? mSortList.size() + 3: 0;
	}

	@Override
	public Object getItem(int position) {
		// Neither item nor id is used; getView reads mSortList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHoder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.shopping_sort_adapter, null);
			viewHoder = new ViewHolder(convertView);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHolder) convertView.getTag();
		}
		// Both branches set height and background because a recycled cell may have been a spacer
		// or a category cell before.
		if (position>=0 && position<=2) {
			ViewGroup.LayoutParams params = viewHoder.rel_shopping_item
					.getLayoutParams();
			// The first three cells shrink to 1 px and take the common background color, so they
			// act as a thin separator row and get no image, text or listener.
			params.height = 1;
			viewHoder.rel_shopping_item.setLayoutParams(params);
			viewHoder.rel_shopping_item.setBackgroundResource(R.color.common_bg);
		}else {
			viewHoder.rel_shopping_item.setBackgroundResource(R.color.common_white);
			ViewGroup.LayoutParams params = viewHoder.rel_shopping_item
					.getLayoutParams();
			int w = DeviceInfoUtil.getDeviceWidth(mActivity);
			// One third of the screen width minus 20dp: with width 1080 and 20dp at 40 px, the
			// cell is 346 px high.
			w = (w - GlobalFunc.dip2px(mActivity, 20)) / 3;
			params.height = w;
			viewHoder.rel_shopping_item.setLayoutParams(params);
			LinearLayout.LayoutParams paramsex = (LinearLayout.LayoutParams) viewHoder.iv_shopping_image
					.getLayoutParams();
			// The image is half the cell width, square, with a quarter margin on each side and 12%
			// on top; for 346 that is 173 px, margins 86 px and a 41 px top gap.
			paramsex.width = (int) (w * 0.5);
			paramsex.height = paramsex.width;
			paramsex.leftMargin = (int) (w * 0.25);
			paramsex.topMargin = (int) (w * .12);
			paramsex.rightMargin = (int) (w * 0.25);
			viewHoder.iv_shopping_image.setLayoutParams(paramsex);
			GlobalFunc
					.loadImage(mSortList.get(position-3).pic_url,
							viewHoder.iv_shopping_image,MyApplication.goodsOpt);
			viewHoder.tv_shopping.setText(mSortList.get(position-3).catename);
			viewHoder.rel_shopping_item
					.setOnClickListener(new ISortClickListener(
							mSortList.get(position-3).catename,
							mSortList.get(position-3).cateid));
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_shopping_image; //图片
		TextView tv_shopping; // 名字
		LinearLayout rel_shopping_item;

		public ViewHolder(View view) {
			iv_shopping_image = (ImageView) view
					.findViewById(R.id.iv_shopping_image);
			tv_shopping = (TextView) view.findViewById(R.id.tv_shopping);
			rel_shopping_item = (LinearLayout) view
					.findViewById(R.id.rel_shopping_item);
		}
	}

	private class ISortClickListener implements View.OnClickListener,
			IConstants {
		private String title = "";
		private String keys = "";

		public ISortClickListener(String title, String keys) {
			this.title = title;
			this.keys = keys;

		}

		@Override
		public void onClick(View view) {

			Intent i = new Intent(mActivity, GoodsViewActivity.class);
			// Category name goes under "title" and category id under "key".
			i.putExtra("title", title);
			i.putExtra("key", keys);
			mActivity.startActivity(i);
		}
	}
}
