/*
 * Single-method callback with a no-argument, no-result onFinish.
 */
package com.valnefen.purchase.interfaces;

public interface ISuccess {
	
	public void onFinish();	

}
