// Stand-in for the Umeng social SDK's service: share and sign-in.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {

	SocializeConfig getConfig();

	/**
	 * The content the next postShare sends.
	 */
	void setShareMedia(BaseShareContent content);

	void postShare(Context context, SHARE_MEDIA platform,
			SocializeListeners.SnsPostListener listener);

	void doOauthVerify(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMAuthListener listener);

	void getPlatformInfo(Context context, SHARE_MEDIA platform,
			SocializeListeners.UMDataListener listener);
}
