/*
 * Holds one list entry with id, name, icon, count and category fields, all strings that stay null
 * until set.
 */
package com.valnefen.purchase.bean;

public class AppListBean {
    public String id;

    public String name;

    public String icon;

    public String marknum;

    public String score;

    public String sortid;

    public String sortname;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The getter name differs in case from the field marknum; both read the same value.
     */
    public String getMarkNum() {
        return marknum;
    }

    public String getScore() {
        return score;
    }

    public String getSortId() {
        return sortid;
    }

    public String getSortName() {
        return sortname;
    }

}
