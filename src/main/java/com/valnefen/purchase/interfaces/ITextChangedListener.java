/*
 * Callback passing the InputView whose text changed.
 */
package com.valnefen.purchase.interfaces;

import com.valnefen.purchase.view.InputView;

public interface ITextChangedListener {

	public void onTextChanged(InputView inputView);

}
