/*
 * Callback with no arguments, fired when an exchange succeeds.
 */
package com.valnefen.purchase.interfaces;

public interface IOnExchangeSuccessListener {
	
	public void onExchangeSuccess();
	
}
