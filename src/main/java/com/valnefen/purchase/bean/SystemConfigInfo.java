/*
 * Holds two feature flags read through haveShoppingLimit and showYoumi; there are no setters, and
 * both default to false.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 系统配置相关设置
 **/
public class SystemConfigInfo implements Serializable {


    private boolean DISPLAY_YOUMI;


    private boolean LIMIT_CONVERT_BY_SHOPPING;


    public boolean haveShoppingLimit() {
        return LIMIT_CONVERT_BY_SHOPPING;
    }

    public boolean showYoumi() {
        return DISPLAY_YOUMI;
    }
}
