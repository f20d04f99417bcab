/*
 * Two-method callback: onResponsed receives a response string, onError takes nothing.
 */
package com.valnefen.purchase.interfaces;

public interface IRequest {
	
	public void onResponsed(String response);
	
	public void onError();

}
