package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 收徒信息. first and second are fractions; the screens show them times 100.
 */
public class ApprenticeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstcount;//徒弟人数
    private String secondcount;//徒孙人数
    private double first;//徒弟提成比例, 0.1 = 10%
    private double second;//徒孙提成比例
    private String jifen;//收徒总收益
    private String keyword;//邀请码
    private String url;//邀请链接

    public String getFirstcount() {
        return firstcount;
    }

    public String getSecondcount() {
        return secondcount;
    }

    public double getFirst() {
        return first;
    }

    public double getSecond() {
        return second;
    }

    public String getJifen() {
        return jifen;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getUrl() {
        return url;
    }

}
