/*
 * Callback that hands over the MixedTextView whose link was clicked.
 */
package com.valnefen.purchase.interfaces;

import com.valnefen.purchase.view.MixedTextView;

public interface ILinkClickListener {
	
	public void onLinkClick(MixedTextView textView);

}
