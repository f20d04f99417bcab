package com.ellalor.dialog;

import com.ellalor.xinterface.XDialogClickListener;

/**
 * Plain settings for XTipDialog; an empty title, ok or cancel text hides that part.
 */
public class XTipDialogData {
	public String title = "";

	public String text = "";

	public String ok = "";

	public String cancel = "";

	public boolean closeByBackKey = false;

	public XDialogClickListener listener;
}
