/*
 * Mutable display item with an int image, a title and two int prices, built empty or through the
 * four-argument constructor, with a toString listing all four.
 */
package com.valnefen.purchase.model;

public class ValneFen_show {
	private int image;
	private String title;
	private int newprice;
	private int oldprice;
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getNewprice() {
		return newprice;
	}
	public void setNewprice(int newprice) {
		this.newprice = newprice;
	}
	public int getOldprice() {
		return oldprice;
	}
	public void setOldprice(int oldprice) {
		this.oldprice = oldprice;
	}
	/**
	 * Leaves image and both prices at 0 and title null.
	 */
	public ValneFen_show() {
		super();
	}
	/**
	 * Argument order is image, title, newprice, oldprice; the three ints are told apart only by
	 * position.
	 */
	public ValneFen_show(int image, String title, int newprice, int oldprice) {
		super();
		this.image = image;
		this.title = title;
		this.newprice = newprice;
		this.oldprice = oldprice;
	}
	@Override
	public String toString() {
		return "ValneFen_show [image=" + image + ", title=" + title
				+ ", newprice=" + newprice + ", oldprice=" + oldprice + "]";
	}
	
}
