/*
 * Holds one purchase order as private String fields behind getters and setters, where every
 * accessor only stores or returns the reference, so no amount, date or status is parsed or checked
 * here. Because amounts and status codes stay Strings, any comparison or sum must parse them first
 * and handle null for fields never set.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class ShoppingOrder implements Serializable {
    /**
     * Fixed at 1L; changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String item_title;
    private String shop_title;
    private String gid;//淘宝商品id
    private String day;// 付款时间
    private String pay_price;//付款金额(扣除优惠)
    private String real_pay_fee;//结算金额
    private String trade_id;//淘宝订单

    private String uid;//用户ID
    private String jifenbao;//积分宝

    private String taobaoimg;//商品图片
    /**
     * Kept as a String, so a status check compares text such as "2", not the int 2.
     */
    private String orderstatus;//订单状态:1,确认收货 2,已结算 4,已付款 5,未确定 6,已失效，7 未付款，8 付款以后
    private String updatetime;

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
     * The parameter is named jifen, but the value goes into jifenbao, which is what getJifenbao
     * returns.
     */
    public void setJifenbao(String jifen) {
        this.jifenbao = jifen;
    }

    public String getOrderstatus() {
        return orderstatus;
    }

    public void setOrderstatus(String orderstatus) {
        this.orderstatus = orderstatus;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

}
