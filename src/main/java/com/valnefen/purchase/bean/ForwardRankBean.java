/*
 * Holds one ranking row of five String fields; ForwardTaskBean keeps an array of these as
 * orderlist.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 顺风车业务 排行榜
 */
public class ForwardRankBean implements Serializable {

    private static final long serialVersionUID = 6672965493698487866L;

    public String uid, username, avatar, totalprice, addtime;
}
