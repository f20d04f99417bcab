package com.valnefen.purchase.umeng_message_push_sdk_lib;

public final class R {
	public static final class mipmap {
		public static final int ic_launcher = 0x7f03001e;

	}
}
