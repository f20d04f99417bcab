/*
 * Builds one row of an order list by inflating a fixed layout, sizing itself as a list child 150dp
 * tall with 15dp side padding, and filling image, order number, status, title, income and time
 * from a bean. The type passed at construction picks how the bean is read: SHOPPING_ORDER_COMPLETE
 * means a ShoppingOrder, any other value an IncompleteOrder. initViews binds the child views and
 * then calls initData. setData swaps the bean and runs initData again on the same views.
 * setOrderStatus turns a numeric status into icon, label and text color, using a separate code set
 * for each type.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.IncompleteOrder;
import com.valnefen.purchase.bean.ShoppingOrder;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.Tools;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class ShoppingOrderItemView extends LinearLayout implements IConstants
{
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * initData casts this by mType alone, so a bean of the other class fails with
	 * ClassCastException.
	 */
	private Serializable mData;

	/**
	 * Fixed at construction; setData replaces only the bean, so later beans must be of the same
	 * class as the first.
	 */
	private int mType;

	private RebateImageView mProductImage;
	private TextView mProductNumber;
	private TextView mOrderState;
	private ImageView mOrderStateImage;
	private TextView mProductIncome;
	private TextView mProductName;
	private TextView mProductTime;

	/**
	 * In dp; initViews converts it with Tools.dip2px before use.
	 */
	private final int ITEM_HEIGHT = 150;

	/**
	 * Leaves mContext, mInflater, mData and mDataFormat unset and inflates nothing; only the
	 * three-argument constructor builds the row.
	 */
	public ShoppingOrderItemView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public ShoppingOrderItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private final int ITEM_PADDING = 15;

	/**
	 * Pattern "MM-dd HH:mm" uses the default locale and time zone, giving text such as "03-07
	 * 14:05".
	 */
	private SimpleDateFormat mDataFormat;

	public ShoppingOrderItemView(Context context, Serializable data, int type)
	{
		super(context);
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(context);
		mDataFormat = new SimpleDateFormat("MM-dd HH:mm");
		mType = type;
		// Runs after mInflater and mDataFormat are assigned, because inflation and then time
		// formatting in initData depend on them.
		initViews();
	}

	private void initViews()
	{
		mInflater.inflate(R.layout.view_shopping_order_item, this);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(VERTICAL);
		setBackgroundResource(R.color.common_white);
		// A ListView expects its rows to carry AbsListView.LayoutParams; only the height is fixed,
		// and the width fills the parent.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Tools.dip2px(mContext, ITEM_HEIGHT));
		setLayoutParams(params);
		setPadding(Tools.dip2px(mContext, ITEM_PADDING), 0, Tools.dip2px(mContext, ITEM_PADDING), 0);

		mProductImage = (RebateImageView) findViewById(R.id.shopping_order_item_product_image);
		mProductNumber = (TextView) findViewById(R.id.shopping_order_item_number);
		mOrderState = (TextView) findViewById(R.id.shopping_order_item_state_text);
		mOrderStateImage = (ImageView) findViewById(R.id.shopping_order_item_state_image);
		mProductIncome = (TextView) findViewById(R.id.shopping_order_item_income);
		mProductName = (TextView) findViewById(R.id.shopping_order_item_product_name);
		mProductTime = (TextView) findViewById(R.id.shopping_order_item_time);

		// Called last because it writes into the views found just above.
		initData();
	}

	private void initData()
	{
		// With no bean the views keep their layout defaults.
		if (mData != null)
		{
			if (mType == SHOPPING_ORDER_COMPLETE)
			{
				ShoppingOrder bean = (ShoppingOrder) mData;
				mProductImage.setImageUrl(bean.getTaobaoimg(), R.drawable.common_loading_image_default);
				mProductNumber.setText(String.format(mContext.getResources().getString(R.string.shopping_order_number), bean.getTrade_id()));
				// The status arrives as a string; a null or non-numeric value makes
				// Integer.parseInt throw NumberFormatException.
				int state = Integer.parseInt(bean.getOrderstatus());
				setOrderStatus(state);
				mProductName.setText(bean.getItem_title());
				mProductIncome.setText(String.format(mContext.getResources().getString(R.string.shopping_order_income), bean.getJifenbao()));
				// updatetime holds seconds since the epoch, so it is multiplied by 1000 to give
				// the milliseconds the formatter expects, e.g. "1500000000" becomes 1500000000000.
				mProductTime.setText(String.format(mContext.getResources().getString(R.string.shopping_order_time), mDataFormat.format(Long.parseLong(bean.getUpdatetime()) * 1000)));
			}
			else
			{
				IncompleteOrder bean = (IncompleteOrder) mData;
				mProductImage.setImageUrl(bean.getPic(), R.drawable.common_loading_image_default);
				mProductNumber.setText(String.format(mContext.getResources().getString(R.string.shopping_order_number), bean.getOrderid()));

				int state = Integer.parseInt(bean.getStatus());
				setOrderStatus(state);
				mProductName.setText(bean.getTitle());
				// Incomplete orders show no income; INVISIBLE still keeps the view's space, so the
				// row layout does not shift.
				mProductIncome.setVisibility(View.INVISIBLE);
				mProductTime.setText(String.format(mContext.getResources().getString(R.string.shopping_order_time), mDataFormat.format(Long.parseLong(bean.getTime()) * 1000)));
			}
		}
	}

	/**
	 * Status codes for the complete type: 1 complete, 2 refund, 3 paid.
	 */
	private final int ORDER_STATUS_COMPLETE = 1;
	private final int ORDER_STATUS_REFUND = 2;
	private final int ORDER_STATUS_PAYED = 3;
	/**
	 * Codes that match no case fall to default and leave the icon and label as they were before,
	 * whether from the layout or from an earlier bean.
	 */
	private void setOrderStatus(final int state)
	{
		if (mType == SHOPPING_ORDER_COMPLETE)
		{
			switch (state)
			{

			case ORDER_STATUS_COMPLETE:
				mOrderStateImage.setImageResource(R.mipmap.shopping_order_complete);
				mOrderState.setText(mContext.getResources().getString(R.string.shopping_order_status_complete));
				mOrderState.setTextColor(getResources().getColor(R.color.shopping_order_state_complete));
				break;
			case ORDER_STATUS_REFUND:
				mOrderStateImage.setImageResource(R.mipmap.shopping_order_refund);
				mOrderState.setText(mContext.getResources().getString(R.string.shopping_order_status_refund));
				mOrderState.setTextColor(getResources().getColor(R.color.shopping_order_state_refund));
				break;
			case ORDER_STATUS_PAYED:
				mOrderStateImage.setImageResource(R.mipmap.shopping_order_payed);
				mOrderState.setText(mContext.getResources().getString(R.string.shopping_order_status_payed));
				mOrderState.setTextColor(getResources().getColor(R.color.shopping_order_state_payed));
				break;
			default:
				break;
			}
		}
		else
		{
			switch (state)
			{

			// Closed orders reuse the refund icon and color; only the label differs.
			case INCOMPLETE_ORDER_STATUS_CLOSE:
				mOrderStateImage.setImageResource(R.mipmap.shopping_order_refund);
				mOrderState.setText(mContext.getResources().getString(R.string.shopping_order_status_close));
				mOrderState.setTextColor(getResources().getColor(R.color.shopping_order_state_refund));
				break;
			case INCOMPLETE_ORDER_STATUS_REFUND:
				mOrderStateImage.setImageResource(R.mipmap.shopping_order_refund);
				mOrderState.setText(mContext.getResources().getString(R.string.shopping_order_status_refund));
				mOrderState.setTextColor(getResources().getColor(R.color.shopping_order_state_refund));
				break;
			// Confirm shares the paid icon and color and has its own label.
			case INCOMPLETE_ORDER_STATUS_CONFIRM:
				mOrderStateImage.setImageResource(R.mipmap.shopping_order_payed);
				mOrderState.setText(mContext.getResources().getString(R.string.shopping_order_status_confirm));
				mOrderState.setTextColor(getResources().getColor(R.color.shopping_order_state_payed));
				break;
			case INCOMPLETE_ORDER_STATUS_PAYED:
				mOrderStateImage.setImageResource(R.mipmap.shopping_order_payed);
				mOrderState.setText(mContext.getResources().getString(R.string.shopping_order_status_payed));
				mOrderState.setTextColor(getResources().getColor(R.color.shopping_order_state_payed));
				break;

			default:
				break;
			}
		}
	}

	/**
	 * A null argument is ignored, so the row keeps its current bean and display.
	 */
	public void setData(Serializable data)
	{
		if (data != null)
		{
			mData = data;
			initData();
		}
	}

	/**
	 * Status codes for incomplete orders; no case handles 1. These are final fields with constant
	 * initializers, which makes them compile-time constants, and that is why the switch can use
	 * them as case labels even though they are declared below it.
	 */
	private final int INCOMPLETE_ORDER_STATUS_CLOSE = 0;
	private final int INCOMPLETE_ORDER_STATUS_PAYED = 2;
	private final int INCOMPLETE_ORDER_STATUS_REFUND = 3;
	private final int INCOMPLETE_ORDER_STATUS_CONFIRM = 4;


}
