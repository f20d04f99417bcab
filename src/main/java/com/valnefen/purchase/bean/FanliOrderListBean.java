/*
 * Holds one page of order records: a list of FanOrderBean entries and a count string. The list
 * starts as an empty ArrayList, so getList returns a usable list unless setList was given null;
 * count stays null until set.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FanliOrderListBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<FanOrderBean> list = new ArrayList<FanliOrderListBean.FanOrderBean>();
	private String count;
	
	public List<FanOrderBean> getList() {
		return list;
	}

	/**
	 * Replaces the list reference rather than copying items, so passing null drops the empty
	 * default.
	 */
	public void setList(List<FanOrderBean> list) {
		this.list = list;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	/**
	 * Non-static inner class: creating one needs an enclosing FanliOrderListBean, and serializing
	 * an entry writes that enclosing instance too.
	 */
	public class FanOrderBean implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * day and orderstatus have getters but no setters in this class.
		 */
		private String day;
		private String orderstatus;
		private String taobaoimg;
		private String item_title;
		private String shop_title;
		private String gid;
		private String pay_price;
		private String real_pay_fee;
		private String trade_id;
		/**
		 * Public with no getter or setter, unlike the other fields.
		 */
		public String updatetime;
		private String uid;
		private String jifenbao;

		public String getOrderStatus(){
			return orderstatus;
		}
		public String getDay() {
			return day;
		}
		public String getTaobaoimg() {
			return taobaoimg;
		}
		public void setTaobaoimg(String taobaoimg) {
			this.taobaoimg = taobaoimg;
		}
		public String getItem_title() {
			return item_title;
		}
		public void setItem_title(String item_title) {
			this.item_title = item_title;
		}
		public String getShop_title() {
			return shop_title;
		}
		public void setShop_title(String shop_title) {
			this.shop_title = shop_title;
		}
		public String getGid() {
			return gid;
		}
		public void setGid(String gid) {
			this.gid = gid;
		}
		public String getPay_price() {
			return pay_price;
		}
		public void setPay_price(String pay_price) {
			this.pay_price = pay_price;
		}
		public String getReal_pay_fee() {
			return real_pay_fee;
		}
		public void setReal_pay_fee(String real_pay_fee) {
			this.real_pay_fee = real_pay_fee;
		}
		public String getTrade_id() {
			return trade_id;
		}
		public void setTrade_id(String trade_id) {
			this.trade_id = trade_id;
		}
		public String getUid() {
			return uid;
		}
		public void setUid(String uid) {
			this.uid = uid;
		}
		public String getJifenbao() {
			return jifenbao;
		}
		/**
		 * The parameter is named jifen but the value goes into jifenbao.
		 */
		public void setJifenbao(String jifen) {
			this.jifenbao = jifen;
		}

	}
}
