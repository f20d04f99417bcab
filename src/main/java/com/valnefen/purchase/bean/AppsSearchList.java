/*
 * Holds one search result as public string fields with read-only getters; it has the same fields
 * as AppListBean plus commentnum.
 */
package com.valnefen.purchase.bean;

/**
 * 活动列表.
 */
public class AppsSearchList {
    public String id;

    public String name;

    public String icon;

    public String marknum;

    public String score;

    public String sortid;

    public String sortname;

    public String commentnum;

    public String getCommentnum() {
        return commentnum;
    }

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
     * getMarkNum, getSortId and getSortName use camel case while the fields are lowercase, so
     * callers use these getter names.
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
