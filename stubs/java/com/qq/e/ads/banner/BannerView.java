/** Stand-in for the ad SDK's banner view: no ad network here, so it stays empty. */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
	public BannerView(Activity activity, String appId, String posId) {
		super(activity);
	}

	/** Shows nothing: there is no ad to load. */
	public void loadAD() {
	}
}
