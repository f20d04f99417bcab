package com.valnefen.purchase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnefen.purchase.bean.OAuthBean;
import com.valnefen.purchase.bean.UserInfoBean;

/**
 * The app's one preferences file: the login session, the cached user info and a few flags.
 * The file is the one umeng_message_push_sdk_lib.AppPreferencesUtils opens from the push
 * process, so it is opened in multi-process mode too and the message switches reach the push
 * listener. Every write uses commit(), so a value is on disk when the call returns.
 * The login flag, the tokens and the uid are kept in the older version's file under its key
 * names (util.PreferenceUtil), so that its screens and the app's share one session.
 */
public class RebatePreferencesUtils {

	/**
	 * Name of the file; AppPreferencesUtils opens the same name.
	 */
	public static final String PRE_NAME = "valnefen";

	private static final String SESSION_PRE_NAME = "toshop";
	private static final String LOGIN = "loginstate";
	private static final String ACCESS_TOKEN = "accesstoken";
	private static final String REFRESH_TOKEN = "refreshtoken";
	private static final String UID = "uid";
	private static final String NAME = "name";
	private static final String AVATAR = "avatar";
	private static final String BACKGROUND_IMAGE = "bgimg";
	private static final String PHONE = "phone";
	private static final String ALIPAY = "alipay";
	private static final String REAL_NAME = "realname";
	private static final String LEVEL = "level";
	private static final String SHOP_LEVEL = "shop_level";
	private static final String TASK_LEVEL = "task_level";
	private static final String INCOME = "income";// 可兑换余额
	private static final String ALL_INCOME = "all_income";// 总收入
	private static final String YESTERDAY_INCOME = "yesterday_income";// 昨日收入
	private static final String BIND_QQ = "bind_qq";
	private static final String BIND_WECHAT = "bind_wechat";
	private static final String FIND_MY_MASTER = "find_my_master";
	private static final String STARTUP_FIRST_LOGIN = "startup_first_login";

	/**
	 * Keys of the login session and of the user's data, removed by loginOut. Everything else
	 * (first-start tag, short-cut flag, message switches, caches, per-uid flags) survives.
	 */
	private static final String[] SESSION_KEYS = { LOGIN, ACCESS_TOKEN, REFRESH_TOKEN, UID, NAME,
			AVATAR, BACKGROUND_IMAGE, PHONE, ALIPAY, REAL_NAME, LEVEL, SHOP_LEVEL, TASK_LEVEL,
			INCOME, ALL_INCOME, YESTERDAY_INCOME, BIND_QQ, BIND_WECHAT, FIND_MY_MASTER };

	private SharedPreferences mPf;
	private SharedPreferences mSession;

	@SuppressWarnings("deprecation")
	public RebatePreferencesUtils(Context context) {
		mPf = context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
		mSession = context.getSharedPreferences(SESSION_PRE_NAME, Context.MODE_PRIVATE);
	}

	public boolean isLogin() {
		return mSession.getBoolean(LOGIN, false);
	}

	public void setLogin(boolean login) {
		mSession.edit().putBoolean(LOGIN, login).commit();
	}

	/**
	 * Ends the session: the tokens, the login flag and the cached user data are removed.
	 */
	public void loginOut() {
		SharedPreferences.Editor editor = mPf.edit();
		SharedPreferences.Editor session = mSession.edit();
		for (String key : SESSION_KEYS) {
			editor.remove(key);
			session.remove(key);
		}
		editor.commit();
		session.commit();
	}

	/**
	 * "" while logged out.
	 */
	public String getAccessToken() {
		return mSession.getString(ACCESS_TOKEN, "");
	}

	public void setAccessToken(String token) {
		mSession.edit().putString(ACCESS_TOKEN, token).commit();
	}

	public String getRefreshToken() {
		return mSession.getString(REFRESH_TOKEN, "");
	}

	public void setRefreshToken(String token) {
		mSession.edit().putString(REFRESH_TOKEN, token).commit();
	}

	/**
	 * Stores the reply of GET user. It also sets the find-master flag and the per-uid flag
	 * (readInt(uid)) from the user's findmaster value, which the callers then check together.
	 */
	public void setUserInfo(UserInfoBean info) {
		if (info == null) {
			return;
		}
		SharedPreferences.Editor editor = mPf.edit();
		mSession.edit().putString(UID, info.getUid()).commit();
		editor.putString(NAME, info.getUsername());
		editor.putString(AVATAR, info.getAvatar());
		editor.putString(BACKGROUND_IMAGE, info.getBgimg());
		editor.putString(PHONE, info.getPhonenumber());
		editor.putString(ALIPAY, info.getAlipay());
		editor.putString(REAL_NAME, info.getRealname());
		editor.putInt(LEVEL, info.getLevel());
		editor.putFloat(SHOP_LEVEL, (float) info.getShoplevel());
		editor.putFloat(TASK_LEVEL, (float) info.getTasklevel());
		editor.putString(INCOME, info.getJifenbao());
		editor.putString(ALL_INCOME, info.getJifenbao_total());
		editor.putString(YESTERDAY_INCOME, info.getYesterday_income());
		OAuthBean oauth = info.getUserOauthStatus();
		if (oauth != null) {
			editor.putString(BIND_QQ, String.valueOf(oauth.qq));
			editor.putString(BIND_WECHAT, String.valueOf(oauth.wechat));
		}
		editor.putInt(FIND_MY_MASTER, info.getFindmaster());
		if (info.getUid() != null) {
			editor.putInt(info.getUid(), info.getFindmaster());
		}
		editor.commit();
	}

	/**
	 * "" while logged out.
	 */
	public String getUid() {
		return mSession.getString(UID, "");
	}

	public String getName() {
		return mPf.getString(NAME, "");
	}

	public void setName(String name) {
		mPf.edit().putString(NAME, name).commit();
	}

	public String getAvatar() {
		return mPf.getString(AVATAR, "");
	}

	public void setAvatar(String avatar) {
		mPf.edit().putString(AVATAR, avatar).commit();
	}

	/**
	 * URL of the user's home background; "" when none is set.
	 */
	public String getUserBackGroundImage() {
		return mPf.getString(BACKGROUND_IMAGE, "");
	}

	public void setUserBackGroundImage(String image) {
		mPf.edit().putString(BACKGROUND_IMAGE, image).commit();
	}

	public String getPhone() {
		return mPf.getString(PHONE, "");
	}

	public void setPhone(String phone) {
		mPf.edit().putString(PHONE, phone).commit();
	}

	public boolean isBindPhone() {
		return getPhone().length() > 0;
	}

	public String getAlipay() {
		return mPf.getString(ALIPAY, "");
	}

	public void setAlipay(String alipay) {
		mPf.edit().putString(ALIPAY, alipay).commit();
	}

	public String getRealName() {
		return mPf.getString(REAL_NAME, "");
	}

	/**
	 * Member level 1..4; 1 until user info is stored.
	 */
	public int getLevel() {
		return mPf.getInt(LEVEL, 1);
	}

	/**
	 * Share of shopping income, a fraction (0.1 = 10%).
	 */
	public float getShopLevel() {
		return mPf.getFloat(SHOP_LEVEL, 0);
	}

	/**
	 * Share of task income, a fraction (0.1 = 10%).
	 */
	public float getTaskLevel() {
		return mPf.getFloat(TASK_LEVEL, 0);
	}

	/**
	 * Exchangeable balance, an integer string in hundredths; "0" when unknown.
	 */
	public String getIncome() {
		return mPf.getString(INCOME, "0");
	}

	/**
	 * Total income, an integer string in hundredths; "0" when unknown.
	 */
	public String getAllIncome() {
		return mPf.getString(ALL_INCOME, "0");
	}

	public void setAllIncome(String income) {
		mPf.edit().putString(ALL_INCOME, income).commit();
	}

	/**
	 * Yesterday's income, an integer string in hundredths; "0" when unknown.
	 */
	public String getYesterdayIncome() {
		return mPf.getString(YESTERDAY_INCOME, "0");
	}

	/**
	 * Stored as the string "1" (bound) or "0".
	 */
	public void bindQQ(String bind) {
		mPf.edit().putString(BIND_QQ, bind).commit();
	}

	public boolean isBindQQ() {
		return "1".equals(mPf.getString(BIND_QQ, "0"));
	}

	/**
	 * Stored as the string "1" (bound) or "0".
	 */
	public void bindWechat(String bind) {
		mPf.edit().putString(BIND_WECHAT, bind).commit();
	}

	public boolean isBindWechat() {
		return "1".equals(mPf.getString(BIND_WECHAT, "0"));
	}

	/**
	 * 1 while the user has no master yet and is to be asked for an invite code.
	 */
	public int getFindMyMaster() {
		return mPf.getInt(FIND_MY_MASTER, 0);
	}

	public void setFindMyMaster(int find) {
		mPf.edit().putInt(FIND_MY_MASTER, find).commit();
	}

	/**
	 * true until the first-start pages have been seen.
	 */
	public boolean getStartupFirstLoginTag() {
		return mPf.getBoolean(STARTUP_FIRST_LOGIN, true);
	}

	public void saveStartupFirstLoginTag(boolean first) {
		mPf.edit().putBoolean(STARTUP_FIRST_LOGIN, first).commit();
	}

	/**
	 * null when nothing is stored under the key.
	 */
	public String readData(String key) {
		return mPf.getString(key, null);
	}

	public void writeData(String key, String data) {
		mPf.edit().putString(key, data).commit();
	}

	/**
	 * 1 when nothing is stored under the key: a one-shot flag such as AppStartActivity's
	 * "short_cut" starts set on a new install.
	 */
	public int readInt(String key) {
		return mPf.getInt(key, 1);
	}

	public void writeInt(String key, int value) {
		mPf.edit().putInt(key, value).commit();
	}

	/**
	 * true when nothing is stored under the key: a notification switch starts on, as the push
	 * listener reads it (AppPreferencesUtils.getBooleanExtra(key, true)).
	 */
	public boolean readBoolean(String key) {
		return mPf.getBoolean(key, true);
	}

	public void writeBoolean(String key, boolean value) {
		mPf.edit().putBoolean(key, value).commit();
	}
}
