/*
 * Read-only record of an unfinished order: its id, title, picture, order time in seconds and
 * status, all as strings. It is Serializable so that IncompleteOrderAdapter can pass a list of
 * these orders to ShoppingOrderAdapter, whose list holds Serializable elements.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 未完成的订单
 */
public class IncompleteOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderid;
    private String title;
    private String pic;
    private String time;//下单时间(秒)
    private String status;//订单状态

    public String getOrderid() {
        return orderid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }

}
