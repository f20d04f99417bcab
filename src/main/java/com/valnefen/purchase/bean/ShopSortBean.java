/*
 * Holds one entry of three String fields, pic_url, cateid and catename, with no behaviour.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

public class ShopSortBean implements Serializable {

    private static final long serialVersionUID = -5316750903769962470L;

    public String pic_url;
    public String cateid;
    public String catename;

}
