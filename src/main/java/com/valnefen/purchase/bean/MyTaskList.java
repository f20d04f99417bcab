/*
 * Carries one page of the user's tasks; list stays null if never filled.
 */
package com.valnefen.purchase.bean;

import java.util.List;

/**
 * 一页我的任务
 */
public class MyTaskList {

    private List<TaskBean> list;

    public List<TaskBean> getList() {
        return list;
    }

}
