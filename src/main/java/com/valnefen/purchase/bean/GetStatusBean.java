package com.valnefen.purchase.bean;

/**
 * The status and info of a whole server reply, decoded by Gson; status is kept as text.
 */
public class GetStatusBean {

	private String status;
	private String info;

	public String getStatus() {
		return status;
	}

	public String getInfo() {
		return info;
	}
}
