/*
 * Reuses ShoppingOrderAdapter's rows and data handling, passing IncompleteOrder data and the
 * incomplete row type through its protected constructor.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;

import com.valnefen.purchase.bean.IncompleteOrder;

import java.util.List;

/**
 * 未完成的订单: rows are ShoppingOrderItemView of type 2 (SHOPPING_ORDER_INCOMPLETE).
 */
public class IncompleteOrderAdapter extends ShoppingOrderAdapter {

	public IncompleteOrderAdapter(Context context, List<IncompleteOrder> data) {
		super(context, data, SHOPPING_ORDER_INCOMPLETE);
	}

}
