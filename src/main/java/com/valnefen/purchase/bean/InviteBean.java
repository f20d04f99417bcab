/*
 * Holds the reply to an invite submission: income text, invite link, a count and a jifen amount,
 * all private strings that stay null until set.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 邀请好友提交的返回信息
 */
public class InviteBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String incomeToShare;

    private String inviteurl;

    private String num;

    private String jifen;

    /**
     * Returns incomeToShare; this class has no setter for that field.
     */
    public String getIncome() {
        return incomeToShare;
    }

    public String getInviteurl() {
        return inviteurl;
    }

    public void setInviteurl(String inviteurl) {
        this.inviteurl = inviteurl;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

}
