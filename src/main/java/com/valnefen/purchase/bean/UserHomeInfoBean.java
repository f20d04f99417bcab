/*
 * Holds five String profile fields and two ints, jifen and iscare; ints never set read as 0.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 个人中心 信息
 */
public class UserHomeInfoBean implements Serializable {

    private static final long serialVersionUID = -8473867088351148589L;
    public String avatar, username, carenum, fansnum, bgimg;
    public int jifen, iscare;

}
