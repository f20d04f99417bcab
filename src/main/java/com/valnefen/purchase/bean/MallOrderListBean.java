/*
 * Carries one page of mall orders; getList returns null when list was never filled.
 */
package com.valnefen.purchase.bean;

import java.util.List;

/**
 * 商城订单列表的一页.
 */
public class MallOrderListBean {

	private List<MallOrderBean> list;

	public List<MallOrderBean> getList() {
		return list;
	}
}
