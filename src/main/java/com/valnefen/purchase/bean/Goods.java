package com.valnefen.purchase.bean;

/**
 * 商品. gid, starttime and servertime are decimal strings; the times are in seconds.
 */
public class Goods {

    private String gid;//商品id
    private String title;
    private String pic_url;
    private String price;//现价
    private String price_old;//原价
    private int malltype;//商城类型
    private String starttime;//上架时间(秒)
    private String servertime;//服务器时间(秒)

    public String getGid() {
        return gid;
    }

    public String getTitle() {
        return title;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getPrice() {
        return price;
    }

    public String getPrice_old() {
        return price_old;
    }

    public int getMalltype() {
        return malltype;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getServertime() {
        return servertime;
    }

}
