package com.valnefen.purchase.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a fixed key and IV, so the same text always gives the same cipher
 * text. Passwords travel in this form; the server stores and compares the cipher text.
 */
public class AESCrypt {

	/**
	 * 16 bytes each (AES-128).
	 */
	private static final String KEY = "RbtAppPwdKey2015";
	private static final String IV = "RbtAppPwdIvec015";

	private final Cipher mCipher;
	private final SecretKeySpec mKey;
	private final IvParameterSpec mIv;

	public AESCrypt() throws Exception {
		mCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		mKey = new SecretKeySpec(KEY.getBytes("UTF-8"), "AES");
		mIv = new IvParameterSpec(IV.getBytes("UTF-8"));
	}

	/**
	 * Base64 (NO_WRAP) of the cipher text of the UTF-8 bytes of text.
	 */
	public String encrypt(String text) throws Exception {
		mCipher.init(Cipher.ENCRYPT_MODE, mKey, mIv);
		byte[] encrypted = mCipher.doFinal(text.getBytes("UTF-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}
}
