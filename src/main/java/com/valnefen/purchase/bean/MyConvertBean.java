package com.valnefen.purchase.bean;

/**
 * 我的提现记录: status 1 = 提现成功, 2 = 提现失败 (msg says why), 3 = 提现中; realpay in C币.
 */
public class MyConvertBean {

	private String status;
	private String realpay;
	private String msg;
	private String dateline;//毫秒

	public String getStatus() {
		return status;
	}

	public String getRealpay() {
		return realpay;
	}

	public String getMsg() {
		return msg;
	}

	public String getDateline() {
		return dateline;
	}
}
