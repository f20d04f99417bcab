/*
 * Read-only record of one follow message: the follower's id, name and avatar and the time in
 * seconds, all kept as strings.
 */
package com.valnefen.purchase.bean;

/**
 * 关注消息
 */
public class AttentionMessageDetails {

    private String aid;//关注我的用户id
    private String username;
    private String avatar;
    private String addtime;//时间(秒)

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

}
