package com.valnefen.purchase.model;

/**
 * What a 首页动态 shows: a product (gid, title, pic_url, prices in yuan, remoney in cents), a task
 * (taskid, type, name, pic_url, price in cents) or an exchange (msg).
 */
public class RadioContent {

	private String gid;
	private String title;
	private String pic_url;
	private double price;
	private double price_old;
	private int remoney;//返利，分
	private long taskid;
	private int type;//任务类型，从1起
	private String name;
	private String msg;

	public String getGid() {
		return gid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public double getPrice() {
		return price;
	}

	public double getPrice_old() {
		return price_old;
	}

	public int getRemoney() {
		return remoney;
	}

	public long getTaskid() {
		return taskid;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getMsg() {
		return msg;
	}
}
