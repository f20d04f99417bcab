package com.valnefen.purchase.bean;

import java.util.List;

/**
 * A whole server reply {"status":..,"info":..,"data":[..]}, decoded by Gson with data as a list of T.
 */
public class StatusArrayBean<T> {

	private int status;
	private String info;
	private List<T> data;

	public List<T> getData() {
		return data;
	}
}
