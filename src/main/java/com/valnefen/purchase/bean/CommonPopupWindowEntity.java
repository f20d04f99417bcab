/*
 * Describes one popup menu item: icon resource id, label, action string, extra string parameters
 * and a login flag. Fields are private behind getters and setters; mNeedLogin starts false,
 * itemDrawableId 0 and the rest null.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;
import java.util.HashMap;

public class CommonPopupWindowEntity implements Serializable {
    /**
     * An explicit ID keeps Java deserialization from depending on the computed class hash.
     */
    private static final long serialVersionUID = -3639029410766813885L;

    public boolean getNeedLogin() {
        return mNeedLogin;
    }

    private boolean mNeedLogin = false;

    public void setNeedLogin(boolean needLogin) {
        mNeedLogin = needLogin;
    }

    public int getItemDrawableId() {
        return itemDrawableId;
    }

    public void setItemDrawableId(int itemDrawableId) {
        this.itemDrawableId = itemDrawableId;
    }

    public String getItemText() {
        return itemText;
    }

    public void setItemText(String itemText) {
        this.itemText = itemText;
    }

    public String getItemAction() {
        return itemAction;
    }

    public void setItemAction(String itemAction) {
        this.itemAction = itemAction;
    }

    private int itemDrawableId;
    private String itemText;
    private String itemAction;

    public HashMap<String, String> getItemParams() {
        return itemParams;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map show up here.
     */
    public void setItemParams(HashMap<String, String> itemParams) {
        this.itemParams = itemParams;
    }

    private HashMap<String, String> itemParams;


}
