/*
 * Holds five String values behind plain getters and setters; unlike the int counters of MainTips,
 * an unset value here is null rather than 0, and callers must parse before comparing.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class MessageTips implements Serializable {

    private static final long serialVersionUID = -5625172287823584842L;

    private String sysmsg;
    private String zan;
    private String care;
    /**
     * The property is spelled repley in the field and in getRepley and setRepley; renaming one
     * without the others splits the property.
     */
    private String repley;
    private String at;

    public String getSysmsg() {
        return sysmsg;
    }

    public void setSysmsg(String sysmsg) {
        this.sysmsg = sysmsg;
    }

    public String getZan() {
        return zan;
    }

    public void setZan(String zan) {
        this.zan = zan;
    }

    public String getCare() {
        return care;
    }

    public void setCare(String care) {
        this.care = care;
    }

    public String getRepley() {
        return repley;
    }

    public void setRepley(String repley) {
        this.repley = repley;
    }

    public String getAt() {
        return at;
    }

    public void setAt(String at) {
        this.at = at;
    }
}
