/*
 * Returns the telephony device id; the call needs the phone-state permission.
 */
package com.solbenia.ketop.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CommonUtil {

	/**
	 * 设备号
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
