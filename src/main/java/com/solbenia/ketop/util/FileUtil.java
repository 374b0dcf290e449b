/*
 * Returns the external storage root path from Environment.
 */
package com.solbenia.ketop.util;

import android.os.Environment;

public class FileUtil {

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
