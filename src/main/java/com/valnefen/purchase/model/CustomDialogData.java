/*
 * Plain holder of four dialog texts plus one click listener, all public mutable fields.
 */
package com.valnefen.purchase.model;

import android.view.View;

public class CustomDialogData {
	
	public  View.OnClickListener btnClickListener;

	public  String title;//标题
	public  String text;//内容
	public  String okText; //确认内容
	public  String cancelText;//取消内容
}
