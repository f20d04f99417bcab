/*
 * Holds one row of eleven String fields plus the ints commentnum and iszan; AudiTaskBean and
 * PraiseRankBean hold arrays or lists of it.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 晒单任务列表 数据模型
 */
public class PraiseDataBean implements Serializable {

    private static final long serialVersionUID = -8668681213702287240L;

    public String id, uid, content, status, addtime, pic, picthumb, avatar, zan, username, zanstr;

    public int commentnum, iszan;
}
