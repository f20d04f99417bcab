package com.valnefen.purchase.model;

/**
 * 消息类型: a message category with its unread count.
 */
public class MessageType {

	private int cid;//1 = 系统消息, 2 = 点赞消息
	private String cateName;
	private String pic_url;
	private int num;//未读条数

	public int getCid() {
		return cid;
	}

	public String getCateName() {
		return cateName;
	}

	public String getPic_url() {
		return pic_url;
	}

	public int getNum() {
		return num;
	}
}
