/*
 * Plain holder of eight public string fields for one praise record, all null until assigned.
 */
package com.valnefen.purchase.model;

public class PraiseData {

	public String praisePerson;
	public String person;
	public String content;
	public String picture;
	public String time;
	public String name;
	public String avatar;
	public String evaluatePerson;
}
