/*
 * Read-only record of one apprentice with the id, name, avatar, last activity and contributed
 * income, all kept as strings and offered through getters with no setters.
 */
package com.valnefen.purchase.bean;

/**
 * 徒弟
 */
public class Apprentice {

    private String uid;
    private String username;
    private String avatar;
    private String day;//最近活跃
    private String jifen;//贡献的收益

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDay() {
        return day;
    }

    public String getJifen() {
        return jifen;
    }

}
