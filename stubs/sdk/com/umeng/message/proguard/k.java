// Stand-in for the Umeng push SDK's obfuscated holder of its exceptions: k.e is what alias calls throw when the SDK refuses.
package com.umeng.message.proguard;

public class k {

	public static class e extends Exception {

		private static final long serialVersionUID = 1L;

		public e(String message) {
			super(message);
		}
	}
}
