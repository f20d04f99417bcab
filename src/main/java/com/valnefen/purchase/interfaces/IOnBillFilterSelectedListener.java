/*
 * Callback reporting the id of the bill filter the user selected.
 */
package com.valnefen.purchase.interfaces;

public interface IOnBillFilterSelectedListener {
	
	public void onBillFilterSelected(int id);

}
