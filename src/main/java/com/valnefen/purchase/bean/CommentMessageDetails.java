/*
 * Read-only record of one comment message, also used for the rows of praise messages. It holds the
 * sender, the time in seconds, the text, the id of the picture commented on, the message type, the
 * title, the task name and the reply id, all as strings.
 */
package com.valnefen.purchase.bean;

/**
 * 评论消息 (also the rows of the praise message list)
 */
public class CommentMessageDetails {

    private String aid;//发送者id
    private String username;
    private String avatar;
    private String addtime;//时间(秒)
    private String msg;
    private String mainid;//图片id
    /**
     * Kept as text, so a check of the type compares it with strings such as "2" and "4".
     */
    private String msgtype;//2 评论了我, 4 回复了我
    private String title;
    private String taskname;
    private String replyid;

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

    public String getMsg() {
        return msg;
    }

    public String getMainid() {
        return mainid;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public String getTitle() {
        return title;
    }

    public String getTaskname() {
        return taskname;
    }

    public String getReplyid() {
        return replyid;
    }

}
