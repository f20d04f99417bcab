/*
 * Plain holder of a make count and two status values, returned by ITaskInfoView.getUpdateInfo.
 */
package com.valnefen.purchase.interfaces;

public class UpdateInfo {

	public int makenum;
	public int status;
	public int userStatus;

}
