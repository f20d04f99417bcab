/*
 * Holds one product category: id, name and picture URL, all starting empty.
 */
package com.valnefen.purchase.bean;

import java.io.Serializable;

/**
 * 商品分类
 *
 */
public class ShoppingSortBean implements Serializable{
	public String cateid = "";
	public String catename = "";
	public String pic_url = "";
}
