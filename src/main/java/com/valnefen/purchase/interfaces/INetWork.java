/*
 * Single-method callback that receives one boolean flag through netWorkAliable.
 */
package com.valnefen.purchase.interfaces;

public interface INetWork {
	
	public void netWorkAliable(boolean able);

}
