/*
 * Checks strings for an 11-digit phone format or an email format and masks either one for display,
 * returning other input unchanged.
 */
package com.valnefen.purchase.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularUtil {

	// 手机号码验证
	public static boolean isPhone(String strPhone) {
		// Cheap length check before the regex runs; a null argument throws NullPointerException
		// here.
		if (strPhone.length() != 11) {

			return false;
		}
		// Accepts only numbers whose first three digits match one of the listed prefixes, followed
		// by exactly eight more digits, e.g. 13812345678.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[579])|(15[012356789])|(17[0678])|(18[012356789]))\\d{8}$");
		Matcher m = p.matcher(strPhone);
		return m.matches();
	}

	// 邮箱验证
	public static boolean isEMail(String strEMail) {
		// Allows letters, digits, underscore, hyphen and dot before @, then domain labels ending
		// in two to four letters or one to three digits.
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEMail);
		return m.matches();
	}

	public static String makeUserInfoMark(String strValue) {
		String strResult = "";
		if (isPhone(strValue)) {
			// Masks the 4th to 7th digits, so 13812345678 gives 138****5678. Only that
			// position is masked.
			String strTemp = strValue.substring(3, 7);
			strResult = strValue.substring(0, 3) + "****" + strValue.substring(3 + strTemp.length());
		} else if (isEMail(strValue)) {
			int iIndex = strValue.indexOf('@');
			if (iIndex > 2) {
				String strLeft = strValue.substring(0, iIndex);
				String strRight = strValue
						.substring(iIndex, strValue.length());
				String strMark = strLeft.substring(1, strLeft.length() - 1);
				String strSymble = "";
				for (int i = 0; i < strMark.length(); i++) {
					strSymble += "*";
				}
				strLeft = strLeft.substring(0, 1) + strSymble
						+ strLeft.substring(strLeft.length() - 1);
				return strLeft + strRight;
			} else {
				strResult = strValue;
			}
		} else {
			strResult = strValue;
		}
		return strResult;
	}

}
