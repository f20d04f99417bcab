/*
 * Holds a user's uid, avatar and username as Strings; EvaluateContentBean keeps a list of these.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class ZanUserBean implements Serializable {

    private static final long serialVersionUID = 1793025596747891913L;

    public String uid, avatar, username;

}
