/*
 * Base fragment that gives subclasses shared Gson and image-loader instances from MyApplication,
 * load-mode constants, and a PreferenceUtil built in onCreate. initloginstate uses that
 * PreferenceUtil to clear the stored login flag and tokens.
 */
package com.valnefen.purchase.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.valnefen.purchase.bean.StatusArrayBean;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.model.CacheModel;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.PreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment {
	public NetManager netManager;
	public StatusBean statusBean = null;
	public StatusArrayBean statusArrayBean = null;
	/**
	 * Fetched when the fragment object is constructed, before any lifecycle callback runs.
	 */
	public Gson gson = MyApplication.getGsonInstance();
	public ImageLoader imageloader = MyApplication.getImageLoaderInstance();
	public DisplayImageOptions options = MyApplication
			.getImageLoaderOptionInstance();
	/**
	 * The load modes are 0, 1 and 2. They are not final, so reassigning one shifts the meaning of
	 * any comparison against it.
	 */
	public static int INITLOAD = 0;// 初始化加载数据
	public static int REFRESH = INITLOAD + 1;// 刷新
	public static int LOADMORE = REFRESH + 1;// 加载更多
	protected Context context;
	public PreferenceUtil pf;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		      super.onResume();
	}

	/**
	 * 获取数据
	 */
	public CacheModel getCache() {
		// Returns null here, so callers must handle null unless a subclass overrides this method.
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The context comes from the host activity at onCreate, and pf needs it. Before onCreate
		// both fields are null, so calling initloginstate earlier would throw.
		context = getActivity();
		pf=new PreferenceUtil(context);
	}
	/**
	 * 初始化用户登陆信息
	 */
	public void initloginstate() {
		// Unlike the activity version, this leaves the Alipay and phone binding flags unchanged.
		pf.setLogin(false);
		pf.setAccessToken("");
		pf.setRefreshToken("");
	}


}
