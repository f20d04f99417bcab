/*
 * Read-only bill row with its type icon, text, time in seconds, a sort of 1 for income or 2 for
 * expense, and its points.
 */
package com.valnefen.purchase.bean;

/**
 * 账单明细
 */
public class Bill {

    private String typeimg;//类型图标
    private String content;
    private String time;//时间(秒)
    /**
     * Kept as text, so a check compares it with the strings "1" and "2".
     */
    private String sort;//1 收入, 2 支出
    private String score;//积分

    public String getTypeimg() {
        return typeimg;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getSort() {
        return sort;
    }

    public String getScore() {
        return score;
    }

}
