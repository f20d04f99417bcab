/*
 * Holds one forwarding task: link fields url and indexurl, reward and level codes as text, and the
 * users who took part in orderlist. Text fields start empty; orderlist is null until set.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 转发任务.
 */
public class ForwardTaskInfo implements Serializable {

    public String isopen = "";
    public String status = "";//0-未接取,1-正在进行,2-待领取，3-成功，4-失败，5-已超时
    public String makenum = "";
    public String url = "";
    public String pic_url = "";
    public String content = "";
    public String id = "";
    public String price = "";
    public String level = "";// 0-超低级,1-低级,2-中级,3-高级
    public String userstatus = "";//0-未完成,1-已完成,2-失败
    public String taskstar = "";//难度星级
    public String name = "";
    public String indexurl = "";
    public String time = "";
    public String pic_thumb_url = "";
    public String showtask = "";//显示提现任务中标签清空按钮
    public List<ForwardOrderInfo> orderlist;

    /**
     * One entry per participant; totalprice is a string, so parse it before summing.
     */
    public class ForwardOrderInfo implements Serializable {

        public String uid = "";
        public String avatar = "";
        public String totalprice = "";
        public String username = "";
    }
}
