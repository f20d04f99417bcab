/*
 * Holds one review task: its text fields, showcase images in taskpic and the user submissions in
 * orderlist. Text fields start empty; taskpic and orderlist stay null until set.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 审核任务.
 */
public class AudiTaskInfo implements Serializable {

    public String isopen = "";
    public String status = "";//0-未接取,1-正在进行,2-待领取，3-成功，4-失败，5-已超时
    public String fximg = "";
    public String makenum = "";
    public String pic_url = "";
    public String isphone = "";
    public String content = "";
    public String id = "";
    public String price = "";
    public String level = "";// 0-超低级,1-低级,2-中级,3-高级
    public String userstatus = "";// 0-未完成,1-已完成,2-失败
    public String taskstar = "";// 难度星级
    public String name = "";
    public String inputmsg = "";
    public String pic_thumb_url = "";
    /**
     * An array, not a list, and null until assigned, so check it before reading its length.
     */
    public String[] taskpic;// 晒图
    public String showtask = "";// 显示提现任务中标签清空按钮
    public List<AudiOrderInfo> orderlist;

    /**
     * Also the element type of TestTaskInfo.orderlist, so changing its fields affects both task
     * types.
     */
    public class AudiOrderInfo implements Serializable {

        public String content = "";// 晒图内容
        public String uid = "";// 用户ID
        public String id = "";// 审核ID
        public String username = "";// 用户名
        public String zan = "";// 0-未赞，1-赞
        public String pic = "";// 晒图图片
        public String avatar = "";// 头像
        public String picthumb = "";

    }
}
