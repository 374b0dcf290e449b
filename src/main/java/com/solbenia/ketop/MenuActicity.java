/*
 * Base activity that screens extend. On creation it puts itself on the application's activity
 * stack, and myback takes it off again and finishes it. Subclasses call initThemes before
 * setContentView to apply the day or night style stored under "themes_type". After each
 * setContentView, onContentChanged wires any myback view to that back path. The other methods are
 * helpers for the ad banner, the share popup and sharing a screenshot.
 */
package com.solbenia.ketop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.banner.BannerView;
import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.view.ShareAppPopupWindow;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Base of every screen: theme, head bar, ad banner, sharing and the application's activity stack.
 */
public class MenuActicity extends Activity {
	/**
	 * 2 selects night; any other value falls back to the day theme.
	 */
	protected int themes_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((ApplicationEx) getApplication()).getActivityManager().pushActivity(this);
	}

	/**
	 * 读取主题设置：1 白天，2 夜间
	 */
	public void initThemes() {
		// Defaults to 1, day, when nothing has been saved yet.
		themes_type = SharedPreferencesUtils.getPrefInt(this, "themes_type", 1);
		toggleTheme();
	}

	public void toggleTheme() {
		if (themes_type == 2) {
			setTheme(R.style.Theme_night);
		} else {
			setTheme(R.style.Theme_day);
		}
	}

	/**
	 * Runs each time the content view is set, so any layout with a myback view gets the back
	 * handler without the screen wiring it.
	 */
	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View back = findViewById(R.id.myback);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myback();
				}
			});
		}
	}

	public void setMyHeadTitle(String title) {
		TextView subtitle = (TextView) findViewById(R.id.subtitle);
		if (subtitle != null) {
			subtitle.setText(title);
		}
	}

	public void myback() {
		ApplicationEx application = (ApplicationEx) getApplication();
		application.getActivityManager().popActivity(this);
		this.finish();
	}

	protected void loadAdBanner() {
		// Needs a bannerContainer view in the current layout, so call it after setContentView.
		ViewGroup container = (ViewGroup) findViewById(R.id.bannerContainer);
		BannerView banner = new BannerView(this, Const.APPID, Const.BannerPosID);
		container.addView(banner);
		banner.loadAD();
	}

	public void shareApp(View view) {
		new ShareAppPopupWindow(this, 1).showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER, 10, 10);
	}

	/**
	 * 截取当前屏幕保存为图片后分享
	 */
	public void shareScreenShot(View view) {
		View root = getWindow().getDecorView();
		// Sized from the decor view as it is now, so call this only after the window has been laid
		// out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The same file is overwritten on each share, inside the directory ApplicationEx creates
		// at startup.
		File file = new File(Const.APP_DIR, "screenshot.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// If the write fails, nothing is shared.
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		// The receiver gets a file scheme Uri pointing at the saved PNG.
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		startActivity(Intent.createChooser(intent, "分享"));
	}

	protected void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void defaultFinish() {
		// Calls Activity.finish directly, skipping any finish override in a subclass and leaving
		// the activity stack untouched.
		super.finish();
	}
}
