/*
 * Holds one praise message, which says who liked which picture and gives that picture's title and
 * task name; every field is text and is read only through getters.
 */
package com.valnefen.purchase.bean;

/**
 * 赞消息
 */
public class PraiseMessageDetails {

    private String aid;//点赞者id
    private String username;
    private String avatar;
    /**
     * Multiply by 1000 before passing it to java.util.Date, which takes milliseconds.
     */
    private String addtime;//时间(秒)
    private String mainid;//图片id
    private String title;
    private String taskname;

    public String getAid() {
        return aid;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getMainid() {
        return mainid;
    }

    public String getTitle() {
        return title;
    }

    public String getTaskname() {
        return taskname;
    }

}
