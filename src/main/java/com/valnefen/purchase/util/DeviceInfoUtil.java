/*
 * Helpers that read the default display's size, check whether one app package can open a web link,
 * and dim or restore an activity's window. setMyWindows and setWindows form a pair: the first
 * makes the window translucent with blur behind, the second sets alpha and dim back to 1 and
 * clears the blur flag.
 */
package com.valnefen.purchase.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;

import java.util.List;

public class DeviceInfoUtil
{
	public static int getDeviceWidth(Context mContext)
	{
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();

	}

	/**
	 * Unlike getDeviceWidth this is an instance method, so callers need a DeviceInfoUtil object.
	 */
	public int getDeviceHeight(Context mContext)
	{
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	public static boolean isInstalledTaobao(Context mContext)
	{
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.setData(Uri.parse("http://item.taobao.com"));
		// Lists activities that open this http link by default; the app counts as installed only
		// when one of them belongs to the exact package name below, compared ignoring case.
		List<ResolveInfo> resolveInfo = mContext.getPackageManager().queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (resolveInfo.size() > 0)
		{
			for (ResolveInfo info : resolveInfo)
			{

				if (info.activityInfo.packageName.equalsIgnoreCase("com.taobao.taobao"))
				{
					return true;
				}
			}
		}
		return false;
	}
	
	public static void setMyWindows(Activity act){
		// Changes to the window's attributes take effect only once they are passed back through
		// setAttributes.
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.alpha = 0.6f; 
		lp.dimAmount=0.5f;
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND ,WindowManager.LayoutParams.FLAG_BLUR_BEHIND);  
		act.getWindow().setAttributes(lp);  
	}
	
	public static void setWindows(Activity act){
		WindowManager.LayoutParams lp = act.getWindow().getAttributes();
		lp.alpha = 1f; 
		lp.dimAmount=1f;
		act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
		act.getWindow().setAttributes(lp);  
	}
}
