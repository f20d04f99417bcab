/*
 * Wraps a single List of PraiseDataBean rows; until it is set the list is null, not empty.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 晒单任务 点赞排行榜
 */
public class PraiseRankBean implements Serializable {

    private static final long serialVersionUID = -2122951963601229293L;

    public List<PraiseDataBean> orderlist;
}
