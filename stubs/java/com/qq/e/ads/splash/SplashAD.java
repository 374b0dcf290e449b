/** Stand-in for the ad SDK's splash ad: no ad network here, so it always reports "no ad". */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAD {
	/** Error code reported when no ad can be served. */
	private static final int NO_AD_ERROR_CODE = 5004;

	public SplashAD(Activity activity, ViewGroup container, String appId, String posId,
			final SplashADListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onNoAD(NO_AD_ERROR_CODE);
			}
		});
	}
}
