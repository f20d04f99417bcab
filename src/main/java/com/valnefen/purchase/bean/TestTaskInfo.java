/*
 * Holds one test task: platform and download fields, an embedded AppInfo describing the app,
 * showcase images and an order list that reuses AudiTaskInfo.AudiOrderInfo. Text fields start
 * empty; appinfo, taskpic and orderlist stay null until assigned.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 内测任务.
 */
public class TestTaskInfo implements Serializable {

    public String isopen = "";
    public String android = "";
    public String ios = "";
    public String status = "";//0-未参加,1-已参加未通过,2-已通过,3-正式报名5-签收
    public String fximg = "";
    public String makenum = "";
    public AppInfo appinfo;
    public String pic_url = "";
    public String isphone = "";
    public String down_url = "";
    public String content = "";
    public String id = "";
    public String price = "";// 接取任务赚取的集分宝
    public String level = "";// 0-超低级,1-低级,2-中级,3-高级
    public String userstatus = "";// 0-未完成,1-已完成,2-失败
    public String taskstar = "";// 难度星级
    public String name = "";
    public String inputmsg = "";
    public String pic_thumb_url = "";
    public String showtask = "";// 显示提现任务中标签清空按钮
    public String[] taskpic;// 案例图
    /**
     * The element type is AudiTaskInfo's inner class, so changes there change these entries too.
     */
    public List<AudiTaskInfo.AudiOrderInfo> orderlist;


    /**
     * Non-static, so each AppInfo holds an enclosing TestTaskInfo that is serialized with it;
     * every field starts as an empty string.
     */
    public class AppInfo implements Serializable {

        public String icon = "";
        public String updatetime = "";
        public String ordernum = "";
        public String score = "";// 活动积分
        public String pic_url = "";
        public String content = "";
        public String id = "";
        public String commentnum = "";
        public String addtime = "";
        public String name = "";
        public String sortid = "";
        public String marknum = "";// 活动收藏数
        public String downurl = "";// 活动下载包
        public String cname = "";
    }
}
