/*
 * Carries one page of shopping orders; list stays null if never filled.
 */
package com.valnefen.purchase.bean;

import java.util.List;

/**
 * 一页购物订单
 */
public class ShoppingOrderListBean {

    private List<ShoppingOrder> list;

    public List<ShoppingOrder> getList() {
        return list;
    }

}
