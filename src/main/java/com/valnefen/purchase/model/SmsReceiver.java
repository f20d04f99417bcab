package com.valnefen.purchase.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

	public static String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private EditText etCheck = null;

	public SmsReceiver(EditText editText) {
		etCheck = editText;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		for (Object pdu : pdus) {
			byte[] pdus2 = (byte[]) pdu;
			SmsMessage sms = SmsMessage.createFromPdu(pdus2);
			if (sms.getDisplayMessageBody().startsWith("【存钱罐】")) {
				Pattern p = Pattern.compile("\\d{6}");
				Matcher m = p.matcher(sms.getDisplayMessageBody());

				if (m.find()) {//短信验证码为6位
					etCheck.setText(m.group());
				}

			}

		}
	}
}
