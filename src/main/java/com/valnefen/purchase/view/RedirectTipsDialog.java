package com.valnefen.purchase.view;

import android.app.Dialog;
import android.content.Context;

/**
 * The tip shown before the member center leaves for another page; the member center only keeps a
 * field of this type and shows none yet.
 */
public class RedirectTipsDialog extends Dialog {

	public RedirectTipsDialog(Context context) {
		super(context);
	}
}
