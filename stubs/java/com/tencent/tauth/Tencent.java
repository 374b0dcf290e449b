/** Stand-in for the QQ SDK entry point: no QQ client on this device, so every share fails. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
	/** Error code reported when no QQ client is installed. */
	private static final int ERROR_NO_CLIENT = -6;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_NO_CLIENT, "no QQ client installed", "shareToQQ"));
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onError(new UiError(ERROR_NO_CLIENT, "no QQ client installed", "shareToQzone"));
	}
}
