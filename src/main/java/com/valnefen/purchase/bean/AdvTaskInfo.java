/*
 * Holds one task record as public string fields that start empty; its question sits in a nested
 * object that stays null until assigned.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class AdvTaskInfo implements Serializable {

    public String isopen = "";
    public AdvQuestion question;
    public String questionId="";
    public String taskinfo = "";
    public String status = "";//0-未接取,1-已接取未发表,2-已发表
    public String makenum = "";
    public String pic_url = "";
    public String id = "";
    public String price = "";
    public String level = "";//0-超低级,1-低级,2-中级,3-高级
    public String userstatus = "";//0-未完成,1-已完成,2-失败
    public String taskstar = "";
    public String name = "";
    public String pic_thumb_url = "";


    /**
     * Non-static, so each question keeps a reference to an enclosing task, and serializing a
     * question writes that task too.
     */
    public class AdvQuestion implements Serializable {
        public String content = "";
        public String title = "";
    }
}
