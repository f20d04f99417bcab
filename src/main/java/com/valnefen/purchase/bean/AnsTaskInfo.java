/*
 * Holds one task record together with its question and a list of order entries; text fields start
 * empty, while question and orderlist stay null until assigned.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;
import java.util.List;

public class AnsTaskInfo implements Serializable {
    public String isopen = "";
    public String status = "";
    public String makenum = "";
    public String pic_url = "";
    public String id = "";
    public String price = "";
    public String level = "";
    public String userstatus = "";
    public String taskstar = "";
    public String name = "";
    public String pic_thumb_url = "";
    public String questionId = "";
    public String taskinfo = "";
    public AnsQuestion question;
    /**
     * Null until assigned, so check it before iterating.
     */
    public List<AnsOrderInfo> orderlist;

    public class AnsQuestion implements Serializable {
        public String content = "";
        public String title = "";
    }

    /**
     * One entry per user on the order list; totalprice is text, so parse it before doing
     * arithmetic.
     */
    public class AnsOrderInfo implements Serializable {
        public String uid = "";
        public String addtime = "";
        public String username = "";
        public String avatar = "";
        public String totalprice = "";
    }
}
