/*
 * Holds one score ranking row in five String fields; GameTaskBean keeps an array of them as
 * scoreOrderlist.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 传感任务业务 - 排行榜
 */
public class GameRankBean implements Serializable {

    private static final long serialVersionUID = 2998680550171186824L;

    public String uid, username, avatar, score, time;


}
