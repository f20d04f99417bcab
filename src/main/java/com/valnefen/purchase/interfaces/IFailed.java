/*
 * Single-method callback interface; onFailed takes no arguments and returns nothing.
 */
package com.valnefen.purchase.interfaces;

public interface IFailed {
	
	public void onFailed();

}
