package com.valnefen.purchase.bean;

/**
 * 返利商城: a mall's page and its highest rebate.
 */
public class MallListBean {

	private String url;
	private String maxfanli;

	public String getUrl() {
		return url;
	}

	public String getMaxfanli() {
		return maxfanli;
	}
}
