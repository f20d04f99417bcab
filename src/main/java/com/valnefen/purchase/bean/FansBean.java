/*
 * Holds one list entry of String fields plus the int isfans and the long onlinetime; unset numbers
 * read as 0.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class FansBean implements Serializable {

    private static final long serialVersionUID = -4773217772768539661L;

    public String id, careid, uid, carenum, fansnum, username, avatar, addtime;

    public int isfans;
    public long onlinetime;

}
