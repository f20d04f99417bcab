/*
 * Holds one exchangeable item: its id, title, price in jifenbao, stock and real payment amount,
 * each a private string with a getter and setter.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 可兑换商品基本信息
 *
 */
public class ConvertGoosBean implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 商品id
	 */
	private String cgid;
	
	/**
	 * 商品标题
	 */
	private String title;
	
	public String getCgid() {
		return cgid;
	}
	
	public void setCgid(String cgid) {
		this.cgid = cgid;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getJifenbao() {
		return jifenbao;
	}
	
	public void setJifenbao(String jifenbao) {
		this.jifenbao = jifenbao;
	}
	
	/**
	 * Stock is text and null when unset, so check and parse it before comparing with a quantity.
	 */
	public String getStorage() {
		return storage;
	}
	
	public void setStorage(String storage) {
		this.storage = storage;
	}
	
	public String getRealpay() {
		return realpay;
	}
	
	public void setRealpay(String realpay) {
		this.realpay = realpay;
	}

	/**
	 * 集分宝（兑换价格）
	 */
	private String jifenbao;
	
	/**
	 * 库存
	 */
	private String storage;
	
	/**
	 * 需要支付的真正价格
	 */
	private String realpay;
	

}
