/*
 * Holds one mall banner of the shopping home page: its image, the mall's name and the address that
 * a tap opens.
 */
package com.valnefen.purchase.bean;

/**
 * 购物首页的商城横幅
 */
public class ShoppingMainBanner {

    private String img_url;
    private String gotourl;//点击后打开的商城地址
    private String name;

    public String getImg_url() {
        return img_url;
    }

    public String getGotourl() {
        return gotourl;
    }

    public String getName() {
        return name;
    }

}
