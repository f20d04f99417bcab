/*
 * Holds one forward task: String attributes, int counters, a boolean invite, two long fields and
 * the ForwardRankBean array orderlist.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 顺风车业务
 * ForwardRankBean 是这个类的字段
 */
public class ForwardTaskBean implements Serializable {

    private static final long serialVersionUID = 7675536640399687636L;

    public String id, name, content, topnum, isopen, istop, addtime, pic_thumb_url, pic_url,
            showtask, updatetime, level, checkuse, url, share, checkphone, price, status, aboutprice, time, taskstar, indexurl, taskmsg;

    public int makenum, donum, userstatus, jifen;
    public boolean invite;
    /**
     * Declared together with newtime, so iffree is a long rather than an int or boolean.
     */
    public long newtime, iffree;//iffree = 1 免费
    public ForwardRankBean[] orderlist; //排行帮 点击数

}
