/*
 * Plain mutable holder of task counters, ids and status values; it is a class, not an interface.
 */
package com.valnefen.purchase.interfaces;

public class ITaskCountUpdate {

	public int type;
	public int count;
	public int position;
	public int list;
	public int userStatus;
	public int status;
	public int id;

}
