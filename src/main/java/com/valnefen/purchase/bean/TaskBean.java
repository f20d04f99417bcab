/*
 * Holds one task summary: thirteen String attributes and four int fields, type, makenum, donum and
 * userstatus.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 任务
 */
public class TaskBean implements Serializable {

    private static final long serialVersionUID = 6541944505851772545L;

    public String id, name, checkuse, pic_thumb_url, totalprice, updatetime, addtime, status, topnum, istop, taskstar, checkphone, price;

    public int type, makenum, donum, userstatus;

}
