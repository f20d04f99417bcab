/*
 * Handles the reply to an order-link request and keeps a local order cache in step with it. A
 * failed reply can save the orders for a later attempt, and a successful one can clear the cache.
 */
package com.valnefen.purchase.http;

import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.db.DBManager;
import com.valnefen.purchase.model.OrderCache;

import org.json.JSONException;
import org.json.JSONObject;

public class BaichuanLinkHttpResponseHandler extends RebateHttpResponseHandler {

	private boolean mNeedAddSql = false;
	private String mUserId;
	private String mOrderList;
	private String mOrderTime;
	
	public BaichuanLinkHttpResponseHandler(boolean needAddSql, String uid, String orderList, String time) {
		super();
		mUserId = uid;
		mOrderList = orderList;
		mNeedAddSql = needAddSql;
		mOrderTime = time;
	}

	@Deprecated
	@Override
	public void onSuccess(int statusCode, String content) {
		super.onSuccess(statusCode, content);

		// Stays -1 when the body isn't JSON or has no status field, which is then treated like a
		// failure.
		int status = -1;
		
		try {
			status = new JSONObject(content).getInt("status");
		} catch (JSONException e) {
		}

		if(status != 1 && mNeedAddSql){
			DBManager dbManager = DBManager.getInstance(MyApplication.getInstance());
			OrderCache order = dbManager.getOrderCacheByUid(mUserId);
			
			if(order == null || order.getOrderNumber().length() == 0){
				order = new OrderCache();
				order.setUid(mUserId);
				order.setOrderNumber(mOrderList);
				order.setOrderTime(mOrderTime);
				dbManager.addOrderCache(order);
			}else{
				// Appends the new values with a bar between them: for example, a stored A1 plus a
				// new B2 gives A1|B2. Times are joined the same way, so their positions line up.
				String orderCache = order.getOrderNumber();
				orderCache += "|" + mOrderList;
				order.setOrderNumber(orderCache);
				String timeCache = order.getOrderTime();
				timeCache += "|" + mOrderTime;
				order.setOrderTime(timeCache);
				dbManager.updateOrderCache(order);
			}
			
		}
		
		if(status == 1 && !mNeedAddSql){
			DBManager dbManager = DBManager.getInstance(MyApplication.getInstance());
			// Removes every cached row, not only this user's.
			dbManager.deleteAllOrder();
		}
		
	}

	@Override
	public void onFinish() {
		super.onFinish();
	}

	
}
