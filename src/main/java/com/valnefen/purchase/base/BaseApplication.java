/*
 * Application class that records itself as a static instance on start. When running in the main
 * package process, it then sets up push, the chat client, the trade SDK and the image loader. The
 * process name comes from matching the current pid against ActivityManager's running processes,
 * and other processes such as :push skip all of this. It also offers getChannel, which reads an
 * integer channel from manifest meta-data, and an uncaught-exception handler that exits the
 * process.
 */
package com.valnefen.purchase.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.mechat.mechatlibrary.MCClient;
import com.mechat.mechatlibrary.MCOptions;
import com.mechat.mechatlibrary.callback.OnInitCallback;
import com.valnefen.purchase.alibaba.OneSDK;
import com.valnefen.purchase.bean.MainTips;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.util.List;

public class BaseApplication extends MyApplication implements
		Thread.UncaughtExceptionHandler {

	private static BaseApplication mApplication;

	public static MainTips mMainTips;

	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized BaseApplication getInstance() {
		return mApplication;
	}

	@Override
	public void onCreate() {
		// Set before MyApplication's set-up, whose requests (UpdateTokenHttpResponseHandler) read it.
		mApplication = this;
		super.onCreate();
		String processName = getProcessName(this, android.os.Process.myPid());
		// If the process name can't be found, no SDK is initialized.
		if (processName != null) {
			boolean defaultProcess = processName
					.equals("com.valnefen.purchase");
			if (defaultProcess) {
				MessagePush.initMessagePushOnApplicationCreate(this);
				MCClient.init(this, "YOUR_MECHAT_APP_KEY",
						new OnInitCallback() {

							@Override
							public void onSuccess(String successfulCode) {

							}

							@Override
							public void onFailed(String failedCode) {

							}
						});
				MCOptions options = new MCOptions(this);
				options.setShowVoiceMessage(false);
				// Finishes asynchronously; OneSDK turns down item requests until its callback
				// reports success.
				OneSDK.init(this);
				initImageLoader();
			} else if (processName.contains(":push")) {

			}
		}
	}

	/**
	 * Linear search of the running processes for pid; returns null when the list is unavailable or
	 * no entry matches.
	 */
	public static String getProcessName(Context cxt, int pid) {
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid) {
				return procInfo.processName;
			}
		}
		return null;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("uncaughtException");
		// Ends the process with status 0 after printing, whenever this handler is invoked.
		System.exit(0);

	}

	/**
	 * Stays null outside the main process, since initImageLoader runs only there.
	 */
	public static ImageLoader mImageLoader = null;
	public static String imageloaderCachePath = "/imageloader";
	public static boolean mNeedAnimation = true;

	private void initImageLoader() {
		File cacheDir = new File(Environment.getExternalStorageDirectory()
				+ imageloaderCachePath);
		// Loads run one step below normal thread priority and last-in-first-out, so the most
		// recently requested images load first; only one size per image is kept in memory, and the
		// disk cache under external storage has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiscCache(cacheDir))// 自定义缓存路径
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(config);
	}

	public int getChannel() {
		int i = 0;
		try {
			// PackageManager.GET_META_DATA is required for metaData to be filled.
			// getInt gives 0 if the key is absent, and 0 is also returned when the package is not
			// found.
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			i = appInfo.metaData.getInt("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return i;
	}
}
