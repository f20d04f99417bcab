package com.valnefen.purchase.model;

/**
 * 首页动态的一条: who did what (type) and when (time, in seconds).
 */
public class Radio {

	private String avatar;
	private String username;
	private long time;
	private int type;//1 = 商品, 2 = 返利商品, 3 = 任务, 4 = 兑换
	private RadioContent content;

	public String getAvatar() {
		return avatar;
	}

	public String getUsername() {
		return username;
	}

	public long getTime() {
		return time;
	}

	public int getType() {
		return type;
	}

	public RadioContent getContent() {
		return content;
	}
}
