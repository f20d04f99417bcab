/*
 * Reads string, boolean and int values from the "valnefen" shared preferences of the
 * com.valnefen.purchase package, opened once in the constructor through a package context. If that
 * package is not found, mPf stays null and every getter returns its fallback.
 */
package com.valnefen.purchase.umeng_message_push_sdk_lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * AppPreferences配置文件读取工具
 */
public class AppPreferencesUtils {
	private final String PRE_NAME="valnefen";
	private SharedPreferences mPf;
	private Context mContext;

	public AppPreferencesUtils(Context context){
		try {
			mContext=context;
			// Opens the preferences of the com.valnefen.purchase package in multi-process mode,
			// so a read picks up values another process wrote.
			mPf=context.createPackageContext("com.valnefen.purchase", Context.CONTEXT_IGNORE_SECURITY).getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE|Context.MODE_MULTI_PROCESS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	public String getStringExtra(String key){
		// A missing key and missing preferences both yield the literal "error", so a caller can't
		// tell them apart from a stored value of "error".
		return mPf!=null?mPf.getString(key,"error"):"error";
	}
	public boolean getBooleanExtra(String key,boolean dvalue){
		return mPf!=null?mPf.getBoolean(key,dvalue):dvalue;
	}
	public int getIntegerExtra(String key,int dvalue){
		return mPf!=null?mPf.getInt(key,dvalue):dvalue;
	}
}
