/*
 * Feeds a category grid in which each cell loads the category's picture URL and shows its name,
 * with views reused through a ViewHolder in the tag. The list starts null, so getCount is 0 until
 * setData, and setData does not notify, so the caller triggers the redraw. getItem guards against
 * a null list and out-of-range positions, while getView reads the list directly.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.ShopSortBean;
import com.valnefen.purchase.view.RebateImageView;

import java.util.List;

/**
 * 商品分类 grid: one cell per category with its picture and name. Empty until setData.
 */
public class ShopSortAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<ShopSortBean> mData;

	public ShopSortAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ShopSortBean> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	/**
	 * The category at position, or null outside the data.
	 */
	@Override
	public Object getItem(int position) {
		if (mData == null || position < 0 || position >= mData.size()) {
			return null;
		}
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflated against the parent for its layout params but not attached, because the grid
		// attaches the returned view itself.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_shop_sort, parent, false);
			holder = new ViewHolder();
			holder.image = (RebateImageView) convertView.findViewById(R.id.item_shop_sort_image);
			holder.title = (TextView) convertView.findViewById(R.id.item_shop_sort_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The grid asks only for positions below getCount, so the list is non-null here.
		ShopSortBean bean = mData.get(position);
		holder.image.setImageUrl(bean.pic_url);
		holder.title.setText(bean.catename);
		return convertView;
	}

	class ViewHolder {
		RebateImageView image;
		TextView title;
	}

}
