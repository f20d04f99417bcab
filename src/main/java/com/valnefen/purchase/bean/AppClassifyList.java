/*
 * Holds one category as id, name and ordernum strings; the getters return the public fields, which
 * stay null until assigned.
 */
package com.valnefen.purchase.bean;

/**
 * 活动列表分类列表.
 */
public class AppClassifyList {
    public String id;

    public String name;

    public String ordernum;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrdernum() {
        return ordernum;
    }
}
