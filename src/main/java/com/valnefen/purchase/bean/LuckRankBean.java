/*
 * Holds one row of the LuckDrawBean list; all nine fields, score and num included, are Strings.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 爆炸红包 排行榜
 */
public class LuckRankBean implements Serializable {

    private static final long serialVersionUID = 4281868586512898606L;

    public String username, uid, avatar, time, content, ymd, id, num, score;
}
