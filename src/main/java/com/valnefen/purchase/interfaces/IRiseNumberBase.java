/*
 * Chained contract for a rising number: withNumber and setDuration return the view for chaining,
 * setOnEnd takes a listener, and start runs it.
 */
package com.valnefen.purchase.interfaces;

import com.valnefen.purchase.view.RiseNumberTextView;

public interface IRiseNumberBase {

	public RiseNumberTextView withNumber(int number);

	public RiseNumberTextView setDuration(long duration);

	public void setOnEnd(RiseNumberTextView.EndListener callback);

	public void start();
	
}
