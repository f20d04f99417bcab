/*
 * Shows shopping orders as ShoppingOrderItemView rows of one fixed type: the complete type by
 * default, or another type chosen by a subclass through the protected constructor. The data is
 * held as a list of Serializable, so subclasses can pass their own order classes. New rows are
 * built with their order and the type; recycled rows keep their type and only take the new order.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valnefen.purchase.bean.ShoppingOrder;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.view.ShoppingOrderItemView;

import java.io.Serializable;
import java.util.List;

/**
 * 完成的购物订单: rows are ShoppingOrderItemView of type 1 (SHOPPING_ORDER_COMPLETE). The row
 * type's data class must match it, as ShoppingOrderItemView casts it.
 */
public class ShoppingOrderAdapter extends BaseAdapter implements IConstants {

	private Context mContext;
	/**
	 * A null list means no rows, because getCount then returns 0.
	 */
	private List<? extends Serializable> mData;
	private int mType;

	public ShoppingOrderAdapter(Context context, List<ShoppingOrder> data) {
		this(context, data, SHOPPING_ORDER_COMPLETE);
	}

	protected ShoppingOrderAdapter(Context context, List<? extends Serializable> data, int type) {
		mContext = context;
		mData = data;
		mType = type;
	}

	/**
	 * Accepts any Serializable list, so the caller keeps the element class matching mType; the
	 * list view is not notified here.
	 */
	public void setData(List<? extends Serializable> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row only swaps its order.
		if (convertView instanceof ShoppingOrderItemView) {
			((ShoppingOrderItemView) convertView).setData(mData.get(position));
			return convertView;
		}
		// A new row gets the adapter's type, which recycling keeps for the row's whole life.
		return new ShoppingOrderItemView(mContext, mData.get(position), mType);
	}

}
