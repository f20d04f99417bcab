package com.valnefen.purchase.bean;

/**
 * A whole server reply {"status":..,"info":..,"data":..}, decoded by Gson with data as T.
 */
public class StatusBean<T> {

	private int status;
	private String info;
	private T data;

	public String getInfo() {
		return info;
	}

	public T getData() {
		return data;
	}
}
