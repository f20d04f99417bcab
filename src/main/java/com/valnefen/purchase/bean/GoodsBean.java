/*
 * Holds one product card; malltype is the only int and defaults to 0, while every string field
 * starts empty.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 9块9包邮（儿童玩具）、猜你喜欢（女人内衣）显示的商品列表结构
 *
 */
public class GoodsBean implements Serializable {

    public String pic_url = "";
    public String price = "";
    public String price_old = "";
    public int malltype;
    public String title = "";
    public String click = "";
    public String gid = "";
    public String starttime = "";

}
