/*
 * Mutable order record with two int image fields and four string fields, built either empty and
 * filled through setters or all at once by the full constructor. toString prints every field for
 * logging.
 */
package com.valnefen.purchase.model;

public class MyOrder
{
	private int fromImage;
	private String shopname;
	private int shopImage;
	private String goodsInfo;
	private String jifen;
	private String dindan;

	public int getFromImage()
	{
		return fromImage;
	}

	public void setFromImage(int fromImage)
	{
		this.fromImage = fromImage;
	}

	public String getShopname()
	{
		return shopname;
	}

	public void setShopname(String shopname)
	{
		this.shopname = shopname;
	}

	public int getShopImage()
	{
		return shopImage;
	}

	public void setShopImage(int shopImage)
	{
		this.shopImage = shopImage;
	}

	public String getGoodsInfo()
	{
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo)
	{
		this.goodsInfo = goodsInfo;
	}

	public String getJifen()
	{
		return jifen;
	}

	public void setJifen(String jifen)
	{
		this.jifen = jifen;
	}

	public String getDindan()
	{
		return dindan;
	}

	public void setDindan(String dindan)
	{
		this.dindan = dindan;
	}

	/**
	 * Assigns all six fields by position; callers must follow the order fromImage, shopname,
	 * shopImage, goodsInfo, jifen, dindan, since the two ints and the four Strings can be swapped
	 * without a compile error.
	 */
	public MyOrder(int fromImage, String shopname, int shopImage,
			String goodsInfo, String jifen, String dindan)
	{
		super();
		this.fromImage = fromImage;
		this.shopname = shopname;
		this.shopImage = shopImage;
		this.goodsInfo = goodsInfo;
		this.jifen = jifen;
		this.dindan = dindan;
	}
	/**
	 * Leaves both ints at 0 and all strings null until setters are called.
	 */
	public MyOrder() {
		super();
	}
	/**
	 * Produces text like "MyOrder [fromImage=0, shopname=null, ...]"; null strings print as null.
	 */
	@Override
	public String toString() {
		return "MyOrder [fromImage=" + fromImage + ", shopname=" + shopname
				+ ", shopImage=" + shopImage + ", goodsInfo=" + goodsInfo
				+ ", jifen=" + jifen + ", dindan=" + dindan + "]";
	}

}
