/*
 * Formats epoch milliseconds as a day in the default time zone; a null time gives an empty string.
 */
package com.solbenia.ketop.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * 毫秒时间转为 yyyy-MM-dd
	 */
	public static String formatDate(Long time) {
		if (time == null) {
			return "";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
