/*
 * Holds a draw result: a String score, an int isdoit and an array of LuckRankBean rows.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 数据模型
 * 爆炸红包
 */
public class LuckDrawBean implements Serializable {

    private static final long serialVersionUID = 4044383179893402598L;

    public String score;
    public int isdoit;
    public LuckRankBean[] list;
}
