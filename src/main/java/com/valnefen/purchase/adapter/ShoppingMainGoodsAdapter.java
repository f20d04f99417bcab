/*
 * Lays out a Goods list two per row, left and right, as a two-column grid inside a list view. Row
 * p shows items 2p and 2p+1, and getCount halves the list size; for example 6 goods give 3 rows
 * covering indices 0 to 5. With a null or empty list, one blank View one pixel tall stands in, and
 * getView re-inflates when it is handed that placeholder as convertView. Each side's layout gets a
 * new GoodsClickListener that holds that item's parsed gid and mall type. On a tap, it opens the
 * item through OneSDK when the user is logged in, or LoginActivity otherwise.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.alibaba.OneSDK;
import com.valnefen.purchase.bean.Goods;
import com.valnefen.purchase.model.HttpImage;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.Tools;
import com.ellalor.view.XImageView;

import java.util.List;

public class ShoppingMainGoodsAdapter extends BaseAdapter{
	private List<Goods> mData;
	private Activity mContext;
	/**
	 * Supplies the login state and uid read by GoodsClickListener at click time.
	 */
	private RebatePreferencesUtils mPf;
	
	public ShoppingMainGoodsAdapter(Activity context, List<Goods> data) {
		mContext = context;
		mData = data;
		mPf = new RebatePreferencesUtils(context);
	}

	@Override
	public int getCount() {
		// Integer division by 2, because each row shows two goods; a null or empty list still
		// reports one row, for the placeholder.
		return  (mData != null && mData.size() != 0) ? mData.size() / 2 : 1;
	}

	@Override
	public Object getItem(int position) {
		return (mData != null && mData.size() != 0) ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position / 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (mData != null && mData.size() != 0) {
			ViewHolder holder = null;
			// The tag test also catches a recycled placeholder View, which has no ViewHolder tag
			// and so cannot be reused for goods.
			if (null == convertView || !(convertView.getTag() instanceof ViewHolder)) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_shopping_main_goods_item, null);
				holder = new ViewHolder();
				holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_main_goods_item_left_layout);
				holder.leftImage = (XImageView) convertView.findViewById(R.id.shopping_main_goods_item_left_image);
				holder.leftTitle = (TextView) convertView.findViewById(R.id.shopping_main_goods_item_left_title);
				holder.leftPrice = (TextView) convertView.findViewById(R.id.shopping_main_goods_item_left_price);
				holder.leftOldPrice = (TextView) convertView.findViewById(R.id.shopping_main_goods_item_left_price_old);
				holder.leftNew = (ImageView) convertView.findViewById(R.id.shopping_main_goods_item_left_new);
				// The strike-through is set on the paint once per inflated view, so rebinding the
				// row keeps it.
				holder.leftOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG  | Paint.ANTI_ALIAS_FLAG);
				holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.shopping_main_goods_item_right_layout);
				holder.rightImage = (XImageView) convertView.findViewById(R.id.shopping_main_goods_item_right_image);
				holder.rightTitle = (TextView) convertView.findViewById(R.id.shopping_main_goods_item_right_title);
				holder.rightPrice = (TextView) convertView.findViewById(R.id.shopping_main_goods_item_right_price);
				holder.rightOldPrice = (TextView) convertView.findViewById(R.id.shopping_main_goods_item_right_price_old);
				holder.rightNew = (ImageView) convertView.findViewById(R.id.shopping_main_goods_item_right_new);
				holder.rightOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG  | Paint.ANTI_ALIAS_FLAG);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The left cell takes the even index 2p.
			Goods leftGoods = mData.get(position * 2);
			if (null != leftGoods) {
				HttpImage.loadImage(holder.leftImage, leftGoods.getPic_url(),
						R.drawable.common_loading_image_default);
				holder.leftTitle.setText(leftGoods.getTitle());
				// Prices show a ￥ prefix before the raw string from the bean.
				holder.leftPrice.setText("￥" + leftGoods.getPrice());
				holder.leftOldPrice.setText("￥" + leftGoods.getPrice_old());
				// Visibility follows Tools.checkShoppingMainNewTime, given the server time and
				// start time parsed as longs; INVISIBLE keeps the badge's space, so the cell
				// layout does not shift.
				holder.leftNew.setVisibility(
						Tools.checkShoppingMainNewTime(Long.parseLong(leftGoods.getServertime()),Long.parseLong(leftGoods.getStarttime())) 
							? View.VISIBLE : View.INVISIBLE);

			}
			// The right cell takes the odd index 2p+1; with 6 goods, row 2 reads indices 4 and 5.
			Goods rightGoods = mData.get(position * 2 + 1);
			if (null != rightGoods) {
				HttpImage.loadImage(holder.rightImage, rightGoods.getPic_url(),
						R.drawable.common_loading_image_default);
				holder.rightTitle.setText(rightGoods.getTitle());
				holder.rightPrice.setText("￥" + rightGoods.getPrice());
				holder.rightOldPrice.setText("￥" + rightGoods.getPrice_old());
				holder.rightNew.setVisibility(
						Tools.checkShoppingMainNewTime(Long.parseLong(rightGoods.getServertime()),Long.parseLong(rightGoods.getStarttime()))
							? View.VISIBLE : View.INVISIBLE);
			}
			// Listeners are rebuilt on each bind so a recycled row opens the goods it now shows;
			// gid is parsed as a long.
			holder.leftLayout.setOnClickListener(new GoodsClickListener(Long.parseLong(leftGoods.getGid()),
					leftGoods.getMalltype()));
			holder.rightLayout.setOnClickListener(new GoodsClickListener(Long.parseLong(rightGoods.getGid()),
					rightGoods.getMalltype()));
			return convertView;
		} else {
			// The placeholder is a full-width row one pixel tall, with AbsListView layout params
			// so the list view accepts it.
			View view = new View(mContext);
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			return view;
		}
	}

	public void setData(List<Goods> data) {
		mData = data;
	}

	class ViewHolder {
		RelativeLayout leftLayout;
		XImageView leftImage;
		TextView leftTitle;
		TextView leftPrice;
		TextView leftOldPrice;
		ImageView leftNew;
		RelativeLayout rightLayout;
		XImageView rightImage;
		TextView rightTitle;
		TextView rightPrice;
		TextView rightOldPrice;
		ImageView rightNew;
	}
	
	/**
	 * Captures one item's id and mall type at bind time. Login is checked only when tapped, so a
	 * user who logs in later gets the detail page on the next tap.
	 */
	private class GoodsClickListener implements View.OnClickListener {
		private long mId;
		private int mType;
		public GoodsClickListener(long id, int type) {
			mId = id;
			mType = type;
		}

		@Override
		public void onClick(View v) {
			if(mPf.isLogin()){
				// Passes the activity, the item id, the mall type and the stored uid to OneSDK.
				OneSDK.showItemDetailByOpenItemId(mContext, mId, mType, mPf.getUid());
			} else{
				Intent intent = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(intent);
			}
		}
	}
}
