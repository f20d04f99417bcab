/*
 * Wraps one page of bills, and the list is null until something sets it.
 */
package com.valnefen.purchase.bean;

import java.util.List;

/**
 * 一页账单
 */
public class BillList {

    private List<Bill> list;

    public List<Bill> getList() {
        return list;
    }

}
