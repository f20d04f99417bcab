/*
 * Wraps one private SharedPreferences file in typed getters and setters for login state, tokens,
 * user profile, point balances, cache timestamps and display flags. Each setter opens a new editor
 * and commits synchronously, so the value is written when the call returns. Getters fall back to
 * fixed defaults when a key was never written, which lets callers detect first use or a logged-out
 * state. The generic writeData and readData methods work on the same file as the named keys.
 */
package com.valnefen.purchase.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valnefen.purchase.interfaces.IConstants;

public class PreferenceUtil implements IConstants {
	/**
	 * Name of the preferences file; every instance opens the same file, so values written through
	 * one instance are visible to all others.
	 */
	private static final String SPNAME = "toshop";

	/**
	 * Stored key names; renaming one makes values saved under the old name unreachable.
	 */
	private static final String USER_ID = "uid";
	private static final String USER_NAME = "user_name";
	private static final String USER_IMAGE = "avatar";
	private static final String ACCESSTOKEN = "accesstoken";
	private static final String REFRESHTOKEN = "refreshtoken";
	private static final String BINDPHONE = "bindphone";
	private static final String BINDALIPAY = "bindalipay";
	private static final String MALLLIST_CACHETIME = "malllist_cachetime";

	private static final String LOGINSTATUE = "loginstate";
	private static final String FIRST_IN = "first_entry";
	private static final String VERSION_CODE = "versionCode";

	private static final String USER_INFO = "user_info";
	private static final String USER_CHAXUN = "user_chaxun";// 查询缓存
	private static final String USER_DUIHUAN = "user_duihuan";// 兑换缓存
	private static final String USER_DINGDAN = "user_dingdan";
	private static final String USER_ZHANGDAN = "user_zhangdan";
	private static final String USER_YAOQING = "user_yaoqing";

	private static final String USER_SOUSUO_INFO = "sousuo_info";// 搜索信息变更
	
	private static final String JIFENBAO = "jifenbao";
	private static final String JIFENBAO_TOTAL = "jifenbao_total";
	private static final String SHOPPING_REWARD = "shopping_reward";
	
	private static final String SHOPPING_FLAG = "shopping_flag";

	private SharedPreferences pref;

	public PreferenceUtil(Context ctx) {
		pref = ctx.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
	}

	public void setVersionCode(String value) {
		pref.edit().putString(VERSION_CODE, value).commit();
	}
	
	/**
	 * Defaults to the string "1" when no version has been stored.
	 */
	public String getVersionCode() {
		return pref.getString(VERSION_CODE, "1");
	}

	public void setFirstBoost(boolean first) {
		pref.edit().putBoolean(FIRST_IN, first).commit();
	}

	/**
	 * Returns true until setFirstBoost(false) is committed, so a fresh install reads as the first
	 * launch.
	 */
	public boolean getFirstBoost() {
		return pref.getBoolean(FIRST_IN, true);
	}

	public void setUserImage(String image) {
		pref.edit().putString(USER_IMAGE, image).commit();
	}

	public String getUserImage() {
		return pref.getString(USER_IMAGE, "");
	}

	/**
	 * Stays false until setLogin(true) is committed, whatever tokens are stored.
	 */
	public boolean isLogin() {
		return pref.getBoolean(LOGINSTATUE, false);
	}
	
	public void setUserName(String name) {
		pref.edit().putString(USER_NAME, name).commit();
	}
	
	public String getUserName() {
		return pref.getString(USER_NAME, "");
	}

	public void setLogin(boolean login) {
		pref.edit().putBoolean(LOGINSTATUE, login).commit();
	}
	public void setAccessToken(String accesstoken) {
		pref.edit().putString(ACCESSTOKEN, accesstoken).commit();
	}
	public String getAccessToken() {
		return pref.getString(ACCESSTOKEN, "");
	}
	/**
	 * Defaults to "0" rather than an empty string, so an unset user id reads as the string zero.
	 */
	public String getUid() {
		return pref.getString(USER_ID, "0");
	}
	
	public void setUid(String uid) {
		pref.edit().putString(USER_ID, uid).commit();
	}

	public void setRefreshToken(String refreshtoken) {
		pref.edit().putString(REFRESHTOKEN, refreshtoken).commit();
	}
	

	public String getRefreshToken() {
		return pref.getString(REFRESHTOKEN, "");
	}


	public void setBindPhone(boolean bindphone) {
		pref.edit().putBoolean(BINDPHONE, bindphone).commit();
	}
	
	public boolean getBindPhone() {
		return pref.getBoolean(BINDPHONE, false);
	}

	public void setBindAlipay(boolean bindalipay) {
		pref.edit().putBoolean(BINDALIPAY, bindalipay).commit();
	}
	
	public boolean getBindAlipay() {
		return pref.getBoolean(BINDALIPAY, false);
	}

	public void setMallListCacheTime(long cachetime) {
		pref.edit().putLong(MALLLIST_CACHETIME, cachetime).commit();
	}
	
	public long getMallListCacheTime() {
		// 0 means no mall list cache time has been saved yet.
		return pref.getLong(MALLLIST_CACHETIME, 0);
	}
	
	/**
	 * Writes under a caller-chosen key in the same file, so a key such as "uid" here overwrites
	 * the value that getUid reads.
	 */
	public void writeData(String key, String data){
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, data).commit();
	}
	
	public void writeData(String key, boolean flag) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, flag).commit();
	}
	
	public boolean readBooleanData(String key) {
		return pref.getBoolean(key, false);
	}
	
	/**
	 * Returns "" for a key that was never written, the same as for a stored empty string.
	 */
	public String readData(String key){
		return pref.getString(key,"");
	}
	
	public void setCacheTime() {
		SharedPreferences.Editor editor = pref.edit();
		// Stores the current time in milliseconds under a fixed key; getCacheTime reads it back
		// and returns 0 if it was never set.
		editor.putLong("cate_cache_tm", System.currentTimeMillis()).commit();
	}
	
	public Long getCacheTime() {
		return pref.getLong("cate_cache_tm", 0l);
	}
	
	public void setJifenbao(String value){
		pref.edit().putString(JIFENBAO, value).commit();
	}
	
	public void setJifenbaoTotal(String value){
		pref.edit().putString(JIFENBAO_TOTAL, value).commit();
	}
	
	public void setShoppingReward(String value){
		pref.edit().putString(SHOPPING_REWARD, value).commit();
	}
	
	/**
	 * Point values are kept as strings and default to "0".
	 */
	public String getJifenbao() {
		return pref.getString(JIFENBAO, "0");
	}
	
	public String getJifenbaoTotal() {
		return pref.getString(JIFENBAO_TOTAL, "0");
	}
	
	public String getShoppingReward() {
		return pref.getString(SHOPPING_REWARD, "0");
	}
	
	public boolean getShowMode() {
		// Defaults to true when setShowMode has never been called.
		return pref.getBoolean(SHOPPING_FLAG, true);
	}
	
	public void setShowMode(String showMode) {
		SharedPreferences.Editor editor = pref.edit();
		// Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes" or null
		// all store false.
		editor.putBoolean(SHOPPING_FLAG, Boolean.parseBoolean(showMode)).commit();
	}

	/**
	 * Flags stored under inline keys default to false until they are set.
	 */
	public boolean getIndexSignInFlag() {
		return pref.getBoolean("index_sign_in_flag", false);
	}
	
	public void setIndexSignInFlag(boolean flag) {
		pref.edit().putBoolean("index_sign_in_flag", flag).commit();
	}
	
	public boolean getProductRebateFlag() {
		return pref.getBoolean("rebate_flag", false);
	}
	
	public void setProductRebateFlag(boolean flag) {
		pref.edit().putBoolean("rebate_flag", flag).commit();
	}
	
	public boolean getTaskTipsFlag() {
		return pref.getBoolean("task_content_flag", false);
	}
	
	public void setTaskTipsFlag(boolean flag) {
		pref.edit().putBoolean("task_content_flag", flag).commit();
	}
}
