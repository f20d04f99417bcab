package com.valnefen.purchase.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.AppStartActivity;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.util.RegularUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Static helpers of the app: sizes, bitmaps, dialogs, checks and time texts. Server times are
 * in seconds unless a method says milliseconds.
 */
public class Tools implements IConstants {

	/**
	 * dp to px, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px to sp, for a text size given in px.
	 */
	public static float px2sp(Context context, float pxValue) {
		return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Height of the main banner: the screen width at the banner's MAIN_BANNER_WIDTH x
	 * MAIN_BANNER_HEIGHT aspect.
	 */
	public static int calMainBannerHeight(Context context) {
		return getScreenWidth(context) * MAIN_BANNER_HEIGHT / MAIN_BANNER_WIDTH;
	}

	/**
	 * Decodes the image file at path, sampled down by a power of two so it is no smaller than
	 * reqWidth x reqHeight needs. Returns null if the file cannot be read. A large image may
	 * still throw OutOfMemoryError, which the caller handles.
	 */
	public static Bitmap decodeSampledBitmapFromStream(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeStream(path, options);
		int sampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			while (options.outWidth / (sampleSize * 2) >= reqWidth
					&& options.outHeight / (sampleSize * 2) >= reqHeight) {
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return decodeStream(path, options);
	}

	private static Bitmap decodeStream(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Black-on-white QR code of content, width x height px.
	 */
	public static Bitmap createQRImage(String content, int width, int height) throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	/**
	 * true when there is an active, connected network.
	 */
	public static boolean checkNetworkEnable(Context context) {
		return com.valnefen.purchase.util.Tools.isNetworkEnable(context);
	}

	/**
	 * A loading dialog (spinner and msg) that the back key cannot close. It is returned unshown:
	 * the caller shows it and dismisses it when the request ends.
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		int padding = dip2px(context, 16);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.argb(0xCC, 0x33, 0x33, 0x33));
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setPadding(0, dip2px(context, 8), 0, 0);
		layout.addView(text);

		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		return dialog;
	}

	/**
	 * true for a mobile phone number; null is false.
	 */
	public static boolean checkPhoneNumer(String phone) {
		return phone != null && RegularUtil.isPhone(phone);
	}

	/**
	 * true (show the "new" badge) while the goods started less than a day before the server
	 * time. Both times are in seconds.
	 */
	public static boolean checkShoppingMainNewTime(long serverTime, long startTime) {
		long passed = serverTime - startTime;
		return passed >= 0 && passed < 24 * 60 * 60;
	}

	/**
	 * Date and time of ms (milliseconds), e.g. "03月05日 14:20".
	 */
	public static String getTime(long ms) {
		return com.valnefen.purchase.util.Tools.convertTime(ms);
	}

	/**
	 * Date of ms (milliseconds), e.g. "2015-03-05".
	 */
	public static String getDay(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}

	/**
	 * How long ago the user was last online; onlineTime is in seconds.
	 */
	public static String getOnlineTime(long onlineTime) {
		long passed = System.currentTimeMillis() / 1000 - onlineTime;
		if (passed < 60) {
			return "刚刚在线";
		} else if (passed < 60 * 60) {
			return passed / 60 + "分钟前在线";
		} else if (passed < 24 * 60 * 60) {
			return passed / (60 * 60) + "小时前在线";
		} else if (passed < 30 * 24 * 60 * 60) {
			return passed / (24 * 60 * 60) + "天前在线";
		}
		return new SimpleDateFormat("MM月dd日").format(new Date(onlineTime * 1000)) + "在线";
	}

	/**
	 * Time left, in whole minutes, of seconds, e.g. 3720 gives "剩余1小时2分钟".
	 */
	public static String getSurplusTime(long seconds) {
		long minutes = seconds / 60;
		long days = minutes / (24 * 60);
		long hours = minutes / 60 % 24;
		minutes = minutes % 60;
		StringBuilder sb = new StringBuilder("剩余");
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (days > 0 || hours > 0) {
			sb.append(hours).append("小时");
		}
		sb.append(minutes).append("分钟");
		return sb.toString();
	}

	public static int getVersionCode(Context context) {
		return com.valnefen.purchase.util.Tools.getApkVersionCode(context);
	}

	/**
	 * versionName of the app; "" when the package lookup fails.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Asks the launcher for a home-screen short-cut that starts the app.
	 */
	public static void createShortCut(Context context) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, AppStartActivity.class);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
		context.sendBroadcast(shortcut);
	}

	/**
	 * Deletes file; a directory is deleted with everything in it.
	 */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}
}
