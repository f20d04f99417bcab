package com.valnefen.purchase.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Text helpers of the older screens: request URLs, account checks and times.
 */
public class StringUtil {

	/**
	 * The url with the params as its query, values URL-encoded in UTF-8; the url alone when there
	 * are none.
	 */
	public String getUrlParam(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append(url.contains("?") ? '&' : '?');
		boolean first = true;
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!first) {
				sb.append('&');
			}
			first = false;
			try {
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException ex) {
				throw new IllegalStateException(ex);
			}
		}
		return sb.toString();
	}

	/**
	 * true for a mobile phone number; null is false.
	 */
	public static boolean checkPhoneNum(String phone) {
		return phone != null && RegularUtil.isPhone(phone);
	}

	/**
	 * true for an Alipay account: a mobile phone number or an e-mail address; null is false.
	 */
	public static boolean checkAlipay(String alipay) {
		return alipay != null && (RegularUtil.isPhone(alipay) || RegularUtil.isEMail(alipay));
	}

	/**
	 * "" for null or empty text, the text otherwise.
	 */
	public static String checkStringEmpty(String text) {
		return text == null || text.length() == 0 ? "" : text;
	}

	/**
	 * Date and time of a milliseconds text, e.g. "2015-03-05 14:20"; "" when it is no number.
	 */
	public static String MillToTime(String mill) {
		try {
			return GlobalFunc.getTime(Long.parseLong(mill));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	/**
	 * The bytes as upper-case hex, two digits each.
	 */
	public static String parseByte2HexStr(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
