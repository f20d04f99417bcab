package com.valnefen.purchase.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;

/**
 * Toasts in the app's own look: the text sits in the view_toast_utils layout. duration is
 * Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public class ToastUtils {

	public static void show(Context context, CharSequence msg, int duration) {
		makeText(context, msg, duration).show();
	}

	public static void show(Context context, int resId, int duration) {
		makeText(context, resId, duration).show();
	}

	/**
	 * The toast is returned unshown.
	 */
	public static Toast makeText(Context context, CharSequence msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		View view = LayoutInflater.from(context).inflate(R.layout.view_toast_utils, null);
		((TextView) view.findViewById(R.id.toast_text)).setText(msg);
		toast.setView(view);
		return toast;
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getResources().getText(resId), duration);
	}
}
