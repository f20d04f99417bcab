/*
 * Callback for a click on an evaluation, passing the reply's id.
 */
package com.valnefen.purchase.interfaces;

public interface IEvaluateClickListener {

	public void onEvaluateClick(int replyId);

}
