// Stand-in for the Umeng social SDK's service: a share reports success, and sign-in completes with a local identity per platform.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LocalSocialService implements UMSocialService {

	/** The status the SDK reports for a completed request. */
	public static final int STATUS_OK = 200;

	private final SocializeConfig mConfig = new SocializeConfig();
	private BaseShareContent mShareContent;
	/** The contents posted through this service, oldest first (tests compare sizes before/after). */
	private final List<BaseShareContent> mPosted = new ArrayList<BaseShareContent>();

	LocalSocialService() {
	}

	@Override
	public SocializeConfig getConfig() {
		return mConfig;
	}

	@Override
	public void setShareMedia(BaseShareContent content) {
		mShareContent = content;
	}

	/**
	 * No other app takes the share, so it counts as sent: onStart, then onComplete with 200.
	 */
	@Override
	public void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener) {
		mPosted.add(mShareContent);
		if (listener == null) {
			return;
		}
		listener.onStart();
		listener.onComplete(platform, STATUS_OK, new SocializeEntity());
	}

	public List<BaseShareContent> getPostedShares() {
		return mPosted;
	}

	/**
	 * Authorizes at once; the bundle's "uid" is the platform's local open id.
	 */
	@Override
	public void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart(platform);
		Bundle value = new Bundle();
		value.putString("uid", localOpenId(context, platform));
		listener.onComplete(value, platform);
	}

	/**
	 * Answers 200 with the local profile: "nickname" and "headimgurl" for WeChat, "screen_name" and
	 * "profile_image_url" for the others. The local identity has no picture, so the image url is
	 * empty.
	 */
	@Override
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener) {
		if (listener == null) {
			return;
		}
		listener.onStart();
		Map<String, Object> info = new HashMap<String, Object>();
		String name = localName(context, platform);
		if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
			info.put("nickname", name);
			info.put("headimgurl", "");
		} else {
			info.put("screen_name", name);
			info.put("profile_image_url", "");
		}
		listener.onComplete(STATUS_OK, info);
	}

	/**
	 * The local open id of this app on this device for the platform: 32 upper-case hex digits
	 * derived from the platform, the package name and the device's ANDROID_ID, so every sign-in
	 * with one platform gives the same id.
	 */
	public static String localOpenId(Context context, SHARE_MEDIA platform) {
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String seed = "oauth:" + platform.name() + ":" + context.getPackageName() + ":" + device;
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString()
				.replace("-", "").toUpperCase();
	}

	/**
	 * The local display name for the platform: a platform word and the first six digits of the
	 * open id, e.g. "QQ用户1A2B3C".
	 */
	public static String localName(Context context, SHARE_MEDIA platform) {
		String prefix;
		switch (platform) {
		case WEIXIN:
		case WEIXIN_CIRCLE:
			prefix = "微信用户";
			break;
		case SINA:
			prefix = "微博用户";
			break;
		default:
			prefix = "QQ用户";
			break;
		}
		return prefix + localOpenId(context, platform).substring(0, 6);
	}
}
