package com.valnefen.purchase.model;

/**
 * 待上传的百川订单: one row of the order_cache table (db.DBManager). The order numbers and their
 * times are lists joined by "|".
 */
public class OrderCache {

	private int id;
	private String orderNumber;
	private String orderTime;
	private String uid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
