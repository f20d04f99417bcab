package com.valnefen.purchase.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static helpers of the older screens: images, sizes, times, the version and the package.
 */
public class GlobalFunc {

	public static void loadImage(String url, ImageView view, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/**
	 * dp to px, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		return com.valnefen.purchase.utils.Tools.dip2px(context, dpValue);
	}

	/**
	 * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when it can't be read.
	 */
	public static long getTime(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Date and time of ms (milliseconds), e.g. "2015-03-05 14:20".
	 */
	public static String getTime(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
	}

	/**
	 * Today's date followed by a space, e.g. "2015-03-05 ", to which callers add a time of day.
	 */
	public static String getTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
	}

	/**
	 * The app's versionCode as text; "0" when the package lookup fails.
	 */
	public static String getVersionCode(Context context) {
		return String.valueOf(Tools.getApkVersionCode(context));
	}

	public static String getPackage(Context context) {
		return context.getPackageName();
	}

	/**
	 * The pairs as a JSON object's text, e.g. {"umeng_type":"openActivity"}.
	 */
	public static String Map2JSONString(Map<String, String> map) {
		return new JSONObject(map).toString();
	}
}
