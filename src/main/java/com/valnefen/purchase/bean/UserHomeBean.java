/*
 * Pairs an array of UserHomeListBean rows with one UserHomeInfoBean.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class UserHomeBean implements Serializable {

    private static final long serialVersionUID = 9043217633187618739L;

    public UserHomeListBean[] list;
    public UserHomeInfoBean info;

}
