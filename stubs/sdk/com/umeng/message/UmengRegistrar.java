// Stand-in for the Umeng push SDK's registrar: the registration id is a local id, stable for one app on one device.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class UmengRegistrar {

	/**
	 * A 32-digit hex id derived from the package name and the device's ANDROID_ID.
	 */
	public static String getRegistrationId(Context context) {
		String device = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		String seed = "push:" + context.getPackageName() + ":" + device;
		return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString()
				.replace("-", "");
	}
}
