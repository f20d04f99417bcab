/*
 * Static helpers used across the app: reading this app's version code, checking connectivity and
 * installed packages, testing file names for image extensions, and turning epoch times into short
 * Chinese date labels. checkTime and checkPraiseMessageTime take times in seconds and multiply by
 * 1000 for Date, while convertTime expects milliseconds.
 */
package com.valnefen.purchase.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valnefen.purchase.interfaces.IConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Tools implements IConstants {
    /**
     * Get the current version number of the application
     */
    public static int getApkVersionCode(Context context) {
        // Stays 0 when the package lookup fails and the exception is only printed.
        int code = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 检测系统当前网络是否可用
     */
    public static boolean isNetworkEnable(Context mCon) {
        ConnectivityManager mManager = (ConnectivityManager) mCon.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when an active network exists and is connected.
        NetworkInfo mInfo = mManager.getActiveNetworkInfo();
        if (mInfo != null && mInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the file extension is jpg, png, gif or jpeg
     */
    public static boolean isPicture(String fileName) {
        if (null != fileName && fileName.length() != 0) {
            // Takes the text after the last dot; with no dot lastIndexOf gives -1, so the whole
            // name is tested. The startsWith checks also accept names like "photo.jpg2".
            String pr = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
            if (null != pr && pr.length() != 0) {
                if (pr.startsWith("jpg") || pr.startsWith("png") || pr.startsWith("gif") || pr.startsWith("jpeg")) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return false;

    }

    /**
     * Checks whether a package with the given name is installed
     */
    public static boolean isInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        // Every installed package is scanned and the names are compared ignoring case.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    /**
     * 标识当前消息是否是今日之前
     */
    public static String checkTime(long serverTime, long messageTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        // serverTime is long, so serverTime * 1000 is computed in long; 24*60*60*1000 = 86400000
        // fits in an int. Dates are formatted in the default time zone.
        String yesterday = sdf.format(new Date(serverTime * 1000 - 24 * 60 * 60 * 1000));
        String today = sdf.format(new Date(serverTime * 1000));
        // The message day is formatted the same way, so whole days compare as strings. Yesterday
        // gives 昨天, today gives 今天, and any other day gives a label like "03月05日".
        String firstTime = sdf2.format(new Date(messageTime * 1000));
        // 判断是否为今日
        return yesterday.equals(firstTime) ? "昨天"
                : today.equals(firstTime) ? "今天" : new SimpleDateFormat("MM月dd日").format(new Date(messageTime * 1000));
    }

    /***
     * 判断消息产生发布时间
     */
    public static String checkPraiseMessageTime(long serverTime, long messageTime) {

        SimpleDateFormat sdfSave = new SimpleDateFormat("MM月dd日 HH:mm");
        // 判定时间在3分钟之类的是刚刚，其他在显示出来时间
        long time = Math.abs(serverTime - messageTime);
        // The gap is in seconds and counted either way. For example, 100 s apart gives 刚刚, and 200
        // s apart gives a month, day and time label.
        return time < 3 * 60 ? "刚刚" : sdfSave.format(new Date(messageTime * 1000));
    }

    /**
     * Unlike the two methods above, no conversion is done, so time must already be in
     * milliseconds.
     */
    public static String convertTime(long time) {
        SimpleDateFormat sdfSave = new SimpleDateFormat("MM月dd日 HH:mm");
        return sdfSave.format(new Date(time));
    }
}
