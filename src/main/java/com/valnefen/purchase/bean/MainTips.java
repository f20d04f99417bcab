/*
 * Holds six int counters behind getter and setter pairs; each accessor only reads or writes its
 * own field, with no validation, so a counter never set stays 0.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class MainTips implements Serializable {

    private static final long serialVersionUID = 7853580703184593670L;

    /**
     * Each counter starts at 0 until its setter runs, so callers cannot tell an unset counter from
     * a real zero.
     */
    private int luckyman;
    private int task;
    private int good;
    private int moneylog;
    private int master;
    private int msg;

    public int getTask() {
        return task;
    }

    public void setTask(int task) {
        this.task = task;
    }

    public int getGood() {
        return good;
    }

    public void setGood(int good) {
        this.good = good;
    }

    public int getMoneylog() {
        return moneylog;
    }

    public void setMoneylog(int moneylog) {
        this.moneylog = moneylog;
    }

    public int getLuckyman() {
        return luckyman;
    }

    public void setLuckyman(int luckyman) {
        this.luckyman = luckyman;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public int getMsg() {
        return msg;
    }

    public void setMsg(int msg) {
        this.msg = msg;
    }

}
