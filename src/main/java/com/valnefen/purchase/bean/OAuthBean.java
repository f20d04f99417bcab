/*
 * Holds three int values named qq, wechat and weibo.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class OAuthBean implements Serializable {

    private static final long serialVersionUID = 4740523152425812845L;

    public int qq, wechat, weibo;
}
