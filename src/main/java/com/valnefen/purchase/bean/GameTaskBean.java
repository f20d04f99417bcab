/*
 * Holds one game task of String attributes, where even userstatus and maxScore are Strings, two
 * int counters, the String array fximg and the GameRankBean array scoreOrderlist.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class GameTaskBean implements Serializable {

    private static final long serialVersionUID = 973359566646481315L;

    public String id, name, content, topnum, isopen, istop, addtime, pic_thumb_url, pic_url,
            updatetime, taskstar, checkuse, level, url, share, checkphone, price, status, shareurl, showtask, taskmsg, time, userstatus, maxScore;

    public int makenum, donum;
    public String[] fximg;


    public GameRankBean[] scoreOrderlist;

}
