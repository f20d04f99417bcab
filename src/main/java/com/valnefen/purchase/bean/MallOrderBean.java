/*
 * Holds one order message as public fields; isLocal defaults to false, ordertype, reprice and
 * price to 0, and all strings to null.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 旺乐订单消息
 * 
 */
public class MallOrderBean implements Serializable{
	
	public String id;
	public String orderid;
	public String uid;
	public String status;
	public String time;
	public String localOrder;
	/**
	 * 本地任务时间 （拦截进入的）
	 */
	public String localTime;
	public String pic;
	public String title;
	public int ordertype;
	public int reprice;
	public int price;
	public boolean isLocal = false;
}
