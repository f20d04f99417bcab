/*
 * Holds one record whose thirteen fields are all Strings, so ids and times need parsing before any
 * numeric use.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class EvaluateInfoBean implements Serializable {

    private static final long serialVersionUID = 4867354058910699693L;

    public String id, mainid, replyid, atuid, uid, rname, rid, username, avatar, addtime, content, type, state;

}
