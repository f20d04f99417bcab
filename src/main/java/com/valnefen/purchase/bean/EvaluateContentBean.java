/*
 * Holds one content entry plus a ZanUserBean list; unlike the beans beside it, it is not
 * Serializable.
 */
package com.valnefen.purchase.bean;

import java.util.List;

public class EvaluateContentBean {

    public String id, taskid, type, uid, content, imgs, imgm, addtime,
            avatar, commentnum, zan, username;

    public int iszan;
    public List<ZanUserBean> zanUser;

}
