/*
 * An Application subclass that, when the process starts, sets up shared static services: the push
 * agent and its handlers, a Volley request queue, the image loader with its display presets, Gson
 * and the screen size. It then sends any cached orders to the server. The static fields are only
 * filled once onCreate runs, so code that reads them earlier sees null or zero. isAppRunning
 * serves the notification click handler, which sends openActivity clicks through the start
 * activity when the app is not running. It also writes AppConfig fields as a side effect.
 */
package com.valnefen.purchase.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.valnefen.purchase.R;
import com.valnefen.purchase.alibaba.OpenAliSDK;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.SystemConfigInfo;
import com.valnefen.purchase.db.DBManager;
import com.valnefen.purchase.http.BaichuanLinkHttpResponseHandler;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.model.NewHintInfo;
import com.valnefen.purchase.model.OrderCache;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.PreferenceUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.umeng.message.proguard.k;

import java.io.File;
import java.util.List;
import java.util.Stack;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;

public class MyApplication extends Application {

	/**
	 * Screen size in pixels, copied from the display metrics in init; both stay 0 until onCreate
	 * has run.
	 */
	public static int screenHeight;
	public static int screenWidth;
	private NewHintInfo mNews;
	@SuppressWarnings("unused")
	private boolean UPDATE_GOODSCATE = false;

	/**
	 * Assigned first thing in onCreate, so getInstance returns null before then.
	 */
	private static MyApplication myApplication;
	private PreferenceUtil pf;
	private static FinalDb finalDB;
	/**
	 * Created in onCreate; the static push, pop and top methods below throw NullPointerException
	 * if they are called earlier.
	 */
	private static Stack<Activity> mActivityStack;
	private static Class<?> act;

	// 推送

	public static PushAgent mPushAgent;

	private static boolean bDebug = false;

	public int newMessageCount = -1;

	public static synchronized MyApplication getInstance() {
		return myApplication;
	}

	public static RequestQueue requestQueue;
	public static ImageLoader imageLoader = null;
	public static Gson gson;

	// 用于图片处理
	public static DisplayImageOptions bannerOpt;
	public static DisplayImageOptions banner1_opt;
	public static DisplayImageOptions banner2_opt;
	public static DisplayImageOptions banner3_opt;
	public static DisplayImageOptions indexLoadingOpt;
	public static DisplayImageOptions goodsOpt;
	public static DisplayImageOptions taskOpt;
	public static DisplayImageOptions taskInfoOpt;
	public static DisplayImageOptions taskImageOpt;
	public static DisplayImageOptions taskPraiseOpt;
	public static DisplayImageOptions userOpt;
	public static DisplayImageOptions dingdanOpt;

	private SystemConfigInfo mSystemCfg;

	@Override
	public void onCreate() {
		// Assigned before the other steps so that PreferenceUtil and the SDK setup get the live
		// instance.
		myApplication = this;
		mActivityStack = new Stack<Activity>();
		pf = new PreferenceUtil(myApplication);
		MobclickAgent.setCatchUncaughtExceptions(true);
		OpenAliSDK.initAliSdk(myApplication);
		// init sets up push, networking and images before the pending-order upload below runs.
		init();
		// 有待提交订单
		uploadBaichuanOrder();
	}

	/**
	 * Lazily creates a Gson; init replaces it with a new instance, so after onCreate this returns
	 * that one.
	 */
	public static Gson getGsonInstance() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	private void init() {
		// 推送
		mPushAgent = PushAgent.getInstance(this);
		// Switches push on if it is currently disabled, so notifications arrive on every start.
		if (!mPushAgent.isEnabled()) {
			mPushAgent.enable();
		}
		// 注册获取token
		UmengRegistrar.getRegistrationId(this);
		// 初始化UMENG
		initMessageHandler();
		// 初始化Volley
		initVolleyAndImageLoader();
		// 初始化Gson
		gson = new Gson();
		// 获取设备参数
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Registers the stored uid as the push alias; the work happens on a background thread
		// inside addAlias.
		addAlias(pf.getUid());
	}

	// 初始化Volley和ImageLoader
	private void initVolleyAndImageLoader() {
		// 加载Volley
		requestQueue = Volley.newRequestQueue(this, null, 50 * 1024 * 1024);
		initImageLoader();
	}

	// 加载ImageLoader
	private void initImageLoader() {
		File cacheDir = StorageUtils.getCacheDirectory(this);
		// UnlimitedDiscCache puts no size cap on the cache directory. LIFO loads the most recently
		// requested image first, and loader threads run one step below normal priority.
		// denyCacheImageMultipleSizesInMemory keeps only one decoded size per URI in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// Every preset caches in memory and on disk and decodes to RGB_565, which uses 2 bytes per
		// pixel instead of 4 for ARGB_8888; the presets differ only in their placeholder
		// drawables.
		bannerOpt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.img_loading_banner).build();
		goodsOpt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.img_loading_goods).build();
		taskOpt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.img_loading_task).build();
		taskInfoOpt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.img_loading_taskinfo).build();

		taskImageOpt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.img_loading_taskinfo_image)
				.build();

		taskPraiseOpt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.img_loading_praise).build();
		dingdanOpt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.img_loading_dingdan).build();

		// The avatar preset also shows the same drawable on failure and for an empty URI; it is
		// the one getImageLoaderOptionInstance returns.
		userOpt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.img_user)
				.showImageOnFail(R.drawable.img_user)
				.showImageForEmptyUri(R.drawable.img_user).build();

		indexLoadingOpt = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.index_main_loading).build();

	}

	public static ImageLoader getImageLoaderInstance() {
		return imageLoader;
	}

	public static DisplayImageOptions getImageLoaderOptionInstance() {
		return userOpt;
	}

	public static Class<?> getAct() {
		return act;
	}

	public static void setAct(Class<?> act) {
		MyApplication.act = act;
	}

	/**
	 * 判断本App是否在运行，并记录顶层Activity及是否处于后台
	 */
	public boolean isAppRunning() {
		// Looks at up to 100 running tasks. A task matches when its top or base activity belongs
		// to this package, and the class name of its top activity is recorded in AppConfig.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> list = am.getRunningTasks(100);
		boolean isAppRunning = false;
		for (RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(
					GlobalFunc.getPackage(this))
					|| info.baseActivity.getPackageName().equals(
							GlobalFunc.getPackage(this))) {
				isAppRunning = true;
				AppConfig.topActivity = info.topActivity.getClassName();
				break;
			}
		}

		// Checked only after a task matched. Any importance other than foreground counts as
		// background. If no process name equals the package, isBackgroundActivity keeps its
		// previous value.
		if (isAppRunning) {
			List<RunningAppProcessInfo> appProcesses = am
					.getRunningAppProcesses();
			for (RunningAppProcessInfo appInfo : appProcesses) {
				if (appInfo.processName.equals(GlobalFunc.getPackage(this))) {
					if (appInfo.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						AppConfig.isBackgroundActivity = true;
					} else {
						AppConfig.isBackgroundActivity = false;
					}
					break;
				}
			}
		}

		return isAppRunning;
	}

	public void initMessageHandler() {
		// Custom (non-notification) push messages are ignored.
		UmengMessageHandler mMessageHandler = new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 * */
			@Override
			public void dealWithCustomMessage(final Context context,
					final UMessage msg) {
				// do nothing
			}
		};
		mPushAgent.setMessageHandler(mMessageHandler);
		// 自定义行为
		mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandlerEx());
	}

	private class UmengNotificationClickHandlerEx extends UmengNotificationClickHandler {
		@Override
		public void dealWithCustomAction(Context context, UMessage msg) {
			// do nothing
		}

		@Override
		public void launchApp(Context context, UMessage msg) {
			super.launchApp(context, msg);
		}

		@Override
		public void openUrl(Context context, UMessage msg) {
			super.openUrl(context, msg);
		}

		@Override
		public void openActivity(Context context, UMessage msg) {
			// When the app is running, the requested activity opens directly.
			if (isAppRunning()) {
				super.openActivity(context, msg);
			} else {
				// 应用未运行时，经由启动页转发原始参数
				msg.extra.put("umeng_type", "openActivity");
				msg.extra.put("umeng_activity", msg.activity);
				if (msg.activity.equals("com.valnefen.purchase.activity.MainPageActivity")) {
					msg.extra.put("umeng_index", msg.extra.get("index"));
					msg.extra.remove("index");
				}
				String json = GlobalFunc.Map2JSONString(msg.extra);
				// Cleared after serializing, so umeng_param is the only extra that reaches
				// AppStartActivity.
				msg.extra.clear();
				msg.extra.put("umeng_param", json);
				msg.activity = "com.valnefen.purchase.activity.AppStartActivity";
				super.openActivity(context, msg);
			}
		}
	}

	public boolean isUPDATE_GOODSCATE() {
		return UPDATE_GOODSCATE;
	}

	public void setUPDATE_GOODSCATE(boolean uPDATE_GOODSCATE) {
		UPDATE_GOODSCATE = uPDATE_GOODSCATE;
	}

	public NewHintInfo getmNews() {
		return mNews;
	}

	public void setmNews(NewHintInfo mNews) {
		this.mNews = mNews;
	}

	/**
	 * 设置推送别名（使用当前保存的uid）
	 * 
	 * @param alias
	 */
	public void addAlias(final String alias) {
		// Starts a new thread on every call, so the SDK call does not run on the caller's thread
		// (the main thread when called from init). Any failure is only printed and is not retried.
		new Thread() {
			public void run() {
				super.run();
				try {
					mPushAgent.addAlias(pf.getUid(), "UID");
				} catch (k.e e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();

	}

	// activity管理
	public static void pushActivity(Activity activity) {
		// The top of the stack is the most recently pushed activity; callers are expected to pair
		// each push with a pop.
		mActivityStack.push(activity);
	}

	public static Activity getTopActivity() {
		// Does not remove the activity; throws NoSuchElementException when the stack is empty.
		return mActivityStack.lastElement();
	}

	public static void popActivity() {
		// Throws EmptyStackException when there is nothing to pop.
		mActivityStack.pop();
	}

	public void setSystemConfig(SystemConfigInfo mSystemCfg) {
		this.mSystemCfg = mSystemCfg;
	}
	
	/**
	 * Until the config has come, asks the server for it (systemConf) and returns null.
	 */
	public SystemConfigInfo getSystemConfig() {
		// While no config is held, every call starts a new request and returns null. The reply is
		// stored only when its state is 1, and later calls return the cached object.
		if (mSystemCfg == null) {
			HttpUtils_2.getSystemConfig(new RebateHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					super.onSuccess(statusCode, content);
					ResponseObject<SystemConfigInfo> config = GSonHelper.json2SystemConfig(content);
					if (config.getState() == 1) {
						setSystemConfig(config.getData());
					}
				}
			});
		}
		return mSystemCfg;
	}

	/**
	 * 有待上传的百川订单
	 */
	private void uploadBaichuanOrder() {
		// Concatenates every cached order into JSON array text, with commas between the objects.
		// For example, rows (uid 7, order A1) and (uid 7, order B2) give
		// [{"userId":"7","paySuccessOrders":"A1"},{"userId":"7","paySuccessOrders":"B2"}].
		DBManager manager = DBManager.getInstance(MyApplication.this);
		List<OrderCache> mDbList = manager.getAllOrderCache();
		String orderlink = "";
		if (mDbList.size() > 0) {
			orderlink = "[";
			for (int i = 0; i < mDbList.size(); i++) {
				if (i == mDbList.size() - 1) {
					orderlink += "{\"userId\":\"" + mDbList.get(i).getUid()
							+ "\",\"paySuccessOrders\":\""
							+ mDbList.get(i).getOrderNumber()
							+ "\"}";
				} else {
					orderlink += "{\"userId\":\"" + mDbList.get(i).getUid()
							+ "\",\"paySuccessOrders\":\""
							+ mDbList.get(i).getOrderNumber()
							+ "\"},";
				}
			}
			orderlink += "]";
		}
		// orderlink is non-empty only when the cache had rows, so an empty cache sends no request.
		if (orderlink.length() > 0) {
			RequestParams params = new RequestParams();
			params.put("orderlink", orderlink);
			// The whole array text goes in a single "orderlink" parameter.
			HttpUtils_2.getBaichuanLink(params, new BaichuanLinkHttpResponseHandler(false, "", "", null));
		}
	}
}
