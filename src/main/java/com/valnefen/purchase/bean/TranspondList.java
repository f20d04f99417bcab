/*
 * Holds one forwarding list entry as public string fields with read-only getters; the fields stay
 * null until set, and price is text.
 */
package com.valnefen.purchase.bean;

/**
 * 转发赚钱列表.
 */
public class TranspondList {
    public String id;

    public String name;

    public String content;

    public String pic_url;

    public String pic_thumb_url;

    public String url;

    public String price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    /**
     * These getter names keep the field underscores, unlike the camel-case getters in AppListBean.
     */
    public String getPic_url() {
        return pic_url;
    }

    public String getPic_thumb_url() {
        return pic_thumb_url;
    }

    public String getUrl() {
        return url;
    }

    public String getPrice() {
        return price;
    }

}
