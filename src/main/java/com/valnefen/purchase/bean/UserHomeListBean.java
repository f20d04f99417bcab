/*
 * Holds one row of three ints, strkey, iszan and commentnum, and thirteen String fields, close to
 * EvaluateContentBean but adding zanstr and taskname.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 个人中心 动态列表
 */
public class UserHomeListBean implements Serializable {

    private static final long serialVersionUID = -1119913575327817689L;

    public int strkey, iszan, commentnum;

    public String id, type, taskid, uid, content, imgs, imgm,
            addtime, zan, avatar, username, zanstr, taskname;
}
