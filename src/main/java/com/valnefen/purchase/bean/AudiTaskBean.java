/*
 * Holds one audited task as public fields: String attributes, int counters, the String array
 * taskpic, four PraiseDataBean arrays and two long values.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class AudiTaskBean implements Serializable {

    private static final long serialVersionUID = -6589572308454637098L;

    public String id, name, content, topnum, isopen, istop, addtime, pic_thumb_url,
            pic_url, updatetime, taskstar, checkuse, level, down_url, inputmsg, isphone, showtask, fximg, share, price, status;

    public int makenum, donum, userstatus, tasking;
    public String[] taskpic;
    public PraiseDataBean[] newlist, hotlist, minelist;
    public PraiseDataBean[] orderlist;//晒单任务审核排行榜

    /**
     * These two are longs, unlike the String addtime and updatetime, so they compare numerically
     * without any parsing.
     */
    public long changstatustime, endchangstatustime;

}
