/*
 * Holds process-wide mutable static state: boolean refresh flags that all start true except
 * loginNeedClose, the server access and refresh tokens that start empty, and one shared
 * ITaskCountUpdate instance created when the class loads.
 */
package com.valnefen.purchase.model;

import com.valnefen.purchase.interfaces.ITaskCountUpdate;

/**
 * Global Variables
 */
public class GlobalVar {
	//检测是否需要强制更新任务信息
	public static boolean taskInfoNeedUpdate = true;
	
	//检测是否需要强制更新个人头部信息
	public static boolean userHomeHeadNeedUpdate = true;
	
	//检测是否需要强制更新个人列表信息
	public static boolean userHomeListNeedUpdate = true;
	
	//检测是否需要强制关闭登陆界面信息
	public static boolean loginNeedClose = false;
	
	//检测是否需要强制更新评论信息
	public static boolean evaluateHeadNeedUpdate = true;
	
	//检测是否需要强制更新评论信息
	public static boolean evaluateListNeedUpdate = true;

	//server
	public static String accessToken = "";
	public static String refreshToken = "";
	
	//task count update
	public static ITaskCountUpdate taskCountUpdate = new ITaskCountUpdate();
}
