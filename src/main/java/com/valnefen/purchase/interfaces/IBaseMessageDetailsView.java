/*
 * Contract for a message details view that takes its data as one Serializable object.
 */
package com.valnefen.purchase.interfaces;

import java.io.Serializable;

public interface IBaseMessageDetailsView {

	public void setData(Serializable data);

}
