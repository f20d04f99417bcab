/*
 * Single-method callback that receives one int index through onPosition.
 */
package com.valnefen.purchase.interfaces;

public interface IPosition {
	
	public void onPosition(int positon);

}
