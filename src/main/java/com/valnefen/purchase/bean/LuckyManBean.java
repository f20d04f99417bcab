/*
 * Holds two String messages and the ints score and num, which LuckRankBean keeps as Strings.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class LuckyManBean implements Serializable {

    private static final long serialVersionUID = -1345644593357758629L;

    public String content, msg;
    public int score, num;

}
