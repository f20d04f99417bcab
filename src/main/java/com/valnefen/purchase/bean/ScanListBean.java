/*
 * Holds one browsing-history entry as strings, read only through getters; nothing here parses the
 * prices or the browse time.
 */
package com.valnefen.purchase.bean;

/**
 * 浏览记录的一项: a viewed goods item; isfanli "1" marks a rebate item, jifenbao its rebate in %.
 */
public class ScanListBean {

	private String num_iid;
	private String title;
	private String pic_url;
	private String price;
	private String price_old;
	private String browsetime;
	/**
	 * This is text, not a boolean: only the string "1" marks a rebate item, so test with
	 * "1".equals(isfanli) to stay null-safe.
	 */
	private String isfanli;
	/**
	 * A percentage as text, e.g. "5" for 5%.
	 */
	private String jifenbao;

	public String getNum_iid() {
		return num_iid;
	}

	public String getTitle() {
		return title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public String getPrice() {
		return price;
	}

	public String getPrice_old() {
		return price_old;
	}

	public String getBrowsetime() {
		return browsetime;
	}

	public String getIsfanli() {
		return isfanli;
	}

	public String getJifenbao() {
		return jifenbao;
	}
}
