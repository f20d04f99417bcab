/*
 * Receives SMS broadcasts, walks each PDU, and for a message whose body begins with 【存钱罐】 copies
 * the first run of six digits into whichever target, EditText or InputView, was given to the
 * constructor.
 */
package com.valnefen.purchase.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.widget.EditText;

import com.valnefen.purchase.view.InputView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

	/**
	 * Action string for registering this receiver; nothing in this class registers it.
	 */
	public static String SMS_ACTION = "android.provider.Telephony.SMS_RECEIVED";

	private EditText etCheck = null;

	private InputView mInput = null;

	public SmsReceiver(EditText editText) {
		etCheck = editText;
	}

	/**
	 * The code goes into an InputView instead of an EditText.
	 */
	public SmsReceiver(InputView input) {
		mInput = input;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		for (Object pdu : pdus) {
			// Each PDU is cast to a byte array and decoded separately, so a long message split
			// into parts is checked part by part.
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			if (sms.getDisplayMessageBody().startsWith("【存钱罐】")) {
				Pattern p = Pattern.compile("\\d{6}");
				Matcher m = p.matcher(sms.getDisplayMessageBody());

				if (m.find()) {//短信验证码为6位
					// Only one constructor sets a target, so exactly one of the two fields is
					// non-null; the EditText branch is taken when it was supplied, otherwise the
					// InputView.
					if (etCheck != null) {
						etCheck.setText(m.group());
					} else {
						mInput.setText(m.group());
					}
				}

			}

		}
	}
}
