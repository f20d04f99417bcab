/*
 * Callback with no arguments asking the implementer to refresh its fans.
 */
package com.valnefen.purchase.interfaces;

public interface IFansUpdateListener {

	public void updateFans();

}
