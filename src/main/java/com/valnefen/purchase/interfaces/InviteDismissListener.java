/*
 * Callback with no arguments, fired when an invite is dismissed.
 */
package com.valnefen.purchase.interfaces;

public interface InviteDismissListener {

	public void onDismiss();

}
