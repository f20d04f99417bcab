/*
 * Holds four String balance figures behind plain getters and setters; nothing converts or totals
 * them, so jifenbao_total is stored as given rather than derived from the other three.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 用户积分宝 收益排行榜
 */
public class UserBalance implements Serializable {

    private static final long serialVersionUID = -6439337292660557690L;
    /**
     * All four stay null until set and are Strings, so parse them before any arithmetic.
     */
    private String fanlijifen;//返利
    private String taskjifen;//收益

    private String jifenbao;//可提现
    private String jifenbao_total;//总积分

    public String getFanlijifen() {
        return fanlijifen;
    }

    public void setFanlijifen(String fanlijifen) {
        this.fanlijifen = fanlijifen;
    }

    public String getTaskjifen() {
        return taskjifen;
    }

    public void setTaskjifen(String taskjifen) {
        this.taskjifen = taskjifen;
    }

    public String getJifenbao() {
        return jifenbao;
    }

    public void setJifenbao(String jifenbao) {
        this.jifenbao = jifenbao;
    }

    public String getJifenbao_total() {
        return jifenbao_total;
    }

    public void setJifenbao_total(String jifenbao_total) {
        this.jifenbao_total = jifenbao_total;
    }

}
