/*
 * Read-only banner: the picture URL and the page it opens on click.
 */
package com.valnefen.purchase.bean;

/**
 * 横幅广告
 */
public class Banner {

    private String img_url;
    private String gotourl;//点击后打开的网页

    public String getImg_url() {
        return img_url;
    }

    public String getGotourl() {
        return gotourl;
    }

}
