/*
 * Shows the user's order list, merging orders cached on the device with orders from the server.
 * Cached order numbers and times for the uid are read, deleted from the database and placed ahead
 * of the server orders as local entries. Each row then shows either a local layout or a full
 * layout with a coloured status label. appendToList adds server pages, and clear reloads whatever
 * is still cached. setOrderStatus writes through the viewHoder field that getView sets.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.alibaba.OpenAliSDK;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.MallOrderBean;
import com.valnefen.purchase.db.DBManager;
import com.valnefen.purchase.model.OrderCache;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.TaokeResult;

import java.util.ArrayList;
import java.util.List;

public class MyTMorderAdapter extends BaseAdapter {
	private List<MallOrderBean> mallOrderBeans = new ArrayList<MallOrderBean>();
	private Context context;
	private Activity act;
	private ViewHoder viewHoder;
	private LayoutInflater inflater;
	private String mUid;

	public MyTMorderAdapter(Context context,
			List<MallOrderBean> mallOrderBeans, Activity act, String uid) {
		// mUid is set first because loadLocalOrders reads it. The cached orders are loaded before
		// the server list is added, so they appear first.
		mUid = uid;
		loadLocalOrders();
		this.mallOrderBeans.addAll(mallOrderBeans);
		this.context = context;
		this.act = act;
		inflater = LayoutInflater.from(context);
	}

	private void loadLocalOrders() {
		if (mUid != null && mUid.length() > 0) {
			DBManager db = DBManager.getInstance(context);
			if (db != null) {
				OrderCache orderCache = db.getOrderCacheByUid(mUid);
				if (orderCache != null) {
					// The cache is deleted as soon as it is read. Its entries return only if the
					// cache is written again before the next load.
					db.deleteOrderCacheByUid(mUid);
					List<String> orders = TaokeResult.String2List(orderCache
							.getOrderNumber());
					List<String> times = TaokeResult.TimeString2List(orderCache
							.getOrderTime());
					// Numbers and times pair up by index, so entries are added only when both
					// lists are non-empty and the same length. Any mismatch drops all of them.
					if (orders != null && times != null
							&& orders.size() != 0 && times.size() != 0) {
						if (orders.size() == times.size()) {
							for (int i = 0; i < orders.size(); i++) {
								MallOrderBean order = new MallOrderBean();
								order.isLocal = true;
								order.localOrder = orders.get(i);
								order.localTime = times.get(i);
								// Inserting at i keeps the cached order and puts every local entry
								// before what the list already holds. For example, cached A and B
								// ahead of server order X gives A, B, X.
								mallOrderBeans.add(i, order);
							}
						}
					}
				}
			}
		}
	}

	public List<MallOrderBean> getMallOrderBeans() {
		return mallOrderBeans;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the view.
	 */
	public void clear() {
		mallOrderBeans.clear();
		loadLocalOrders();
	}

	/**
	 * Replaces the list reference without notifying the view and without adding any cached
	 * entries.
	 */
	public void setMallOrderBeans(List<MallOrderBean> mallOrderBeans) {
		this.mallOrderBeans = mallOrderBeans;
	}

	@Override
	public int getCount() {
		return mallOrderBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void appendToList(List<MallOrderBean> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		this.mallOrderBeans.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取缓存数据
		if (convertView != null) {
			viewHoder = (ViewHoder) convertView.getTag();

		} else {
			viewHoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.item_taomyorder, null);
			viewHoder.mNetOrder = (LinearLayout) convertView
					.findViewById(R.id.my_order_item);
			viewHoder.iv_photo = (ImageView) convertView
					.findViewById(R.id.item_order_image);
			viewHoder.tv_dingdan = (TextView) convertView
					.findViewById(R.id.order_dindannumeber);
			viewHoder.tv_name = (TextView) convertView
					.findViewById(R.id.order_shopinfo);
			viewHoder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			viewHoder.tv_fanli = (TextView) convertView
					.findViewById(R.id.order_fanli);

			viewHoder.mLocalOrder = (RelativeLayout) convertView
					.findViewById(R.id.rel_local_order);
			viewHoder.mOrderNumber = (TextView) convertView
					.findViewById(R.id.order_local_dindan);
			viewHoder.mOrderTime = (TextView) convertView
					.findViewById(R.id.order_local_dindan_time);
			convertView.setTag(viewHoder);
		}

		// Each row holds both layouts and shows only one of them, so both visibilities are set on
		// every bind.
		if (!mallOrderBeans.get(position).isLocal) {
			viewHoder.mLocalOrder.setVisibility(View.GONE);
			viewHoder.mNetOrder.setVisibility(View.VISIBLE);
			viewHoder.tv_dingdan.setText(mallOrderBeans.get(position).orderid);
			viewHoder.tv_name.setText((mallOrderBeans.get(position).title));
			// Server time is in seconds and is scaled to milliseconds here. The local time below
			// is passed to getTime as stored.
			viewHoder
					.tv_time
					.setText(context.getString(R.string.my_order_update_time)
							+ GlobalFunc.getTime((Long
									.parseLong(mallOrderBeans.get(position).time) * 1000)));
			GlobalFunc.loadImage(mallOrderBeans.get(position).pic,
					viewHoder.iv_photo, MyApplication.dingdanOpt);
			// This call must come after viewHoder is set for this row.
			setOrderStatus(mallOrderBeans.get(position).status,
					Integer.toString(mallOrderBeans.get(position).price));
		} else {
			viewHoder.mLocalOrder.setVisibility(View.VISIBLE);
			viewHoder.mNetOrder.setVisibility(View.GONE);
			viewHoder.mOrderNumber.setText(context
					.getString(R.string.order_number)
					+ mallOrderBeans.get(position).localOrder);
			String time = GlobalFunc.getTime(Long
					.parseLong(mallOrderBeans.get(position).localTime));
			viewHoder.mOrderTime.setText(String.format(
					context.getString(R.string.local_order_time), time));
		}

		return convertView;
	}

	class ViewHoder {
		ImageView iv_photo;
		TextView tv_dingdan;
		TextView tv_name;
		TextView tv_fanli;
		TextView tv_time;
		TextView tv_score;
		LinearLayout mNetOrder;

		RelativeLayout mLocalOrder;
		TextView mOrderNumber;
		TextView mOrderTime;
	}

	/**
	 * Opens the item's detail page through OpenAliSDK, and only when the SDK reports a successful
	 * init. The id must parse as a long, or the constructor throws NumberFormatException.
	 */
	private class IOrderClickListener implements View.OnClickListener {
		private long mGid;

		public IOrderClickListener(String iid) {
			mGid = Long.parseLong(iid);
		}

		@Override
		public void onClick(View arg0) {
			PreferenceUtil pf = new PreferenceUtil(act);
			if (OpenAliSDK.isAliSdkInitSuccess()) {
				OpenAliSDK.showItemDetailByOpenItemId(act, mGid,
						1, pf.getUid());
			}
		}
	}

	private void setOrderStatus(String status, String price) {
		// A status that is not numeric throws NumberFormatException.
		int nStatus = Integer.parseInt(status);
		// The label is made visible first, because status 1 hides it and views are recycled.
		viewHoder.tv_fanli.setVisibility(View.VISIBLE);
		// Statuses 0 to 4 map to failed, hidden, paid, refunded and balanced. Any other value
		// leaves the label visible with the text and colour it already had.
		switch (nStatus) {
			case 0:
				viewHoder.tv_fanli.setText(context
						.getString(R.string.taobao_order_failed));
				viewHoder.tv_fanli.setTextColor(context.getResources().getColor(
						R.color.tao_order_failed));
				break;
			case 1:
				viewHoder.tv_fanli.setVisibility(View.INVISIBLE);
				break;
			case 2:
				viewHoder.tv_fanli.setText(context
						.getString(R.string.taobao_order_payed));
				viewHoder.tv_fanli.setTextColor(context.getResources().getColor(
						R.color.tao_order_payed));
				break;
			case 3:
				viewHoder.tv_fanli.setText(context
						.getString(R.string.taobao_order_refunded));
				viewHoder.tv_fanli.setTextColor(context.getResources().getColor(
						R.color.tao_order_refunded));
				break;
			case 4:
				viewHoder.tv_fanli.setText(context
						.getString(R.string.taobao_order_balanced));
				viewHoder.tv_fanli.setTextColor(context.getResources().getColor(
						R.color.tao_order_balanced));
				break;
		}
	}
}
