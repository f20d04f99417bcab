/*
 * Wraps one page of incomplete orders; list has no initializer, so getList may return null.
 */
package com.valnefen.purchase.bean;

import java.util.List;

/**
 * 一页未完成订单
 */
public class IncompleteOrderList {

    private List<IncompleteOrder> list;

    public List<IncompleteOrder> getList() {
        return list;
    }

}
