/*
 * Covers the two share paths. The app-share popup credits each QQ share and refuses the WeChat
 * timeline, and it closes on a touch above its panel. The shop's screenshot share sends a PNG file
 * written under Const.APP_DIR. Credits are set through ShopTest.credits and read back with
 * LotteryTest.credits.
 */
package com.solbenia.ketop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.solbenia.ketop.util.Const;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShareTest extends TestApp {

	/**
	 * Sends a lone ACTION_UP with no preceding DOWN, at x 10 and the given y in the view's own
	 * coordinates.
	 */
	static void up(View v, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void appShareWindowCreditsQqAndRefusesTimeline() {
		// Starts from 10 credits, so each QQ share is expected to add 4: 10 to 14, then 14 to 18.
		ShopTest.credits(10);
		MainActivity home = start(MainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("toindex", 1));
		byText(home.getWindow().getDecorView(), "分享应用").performClick();
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		View c = w.getContentView();
		c.findViewById(R.id.btnqqfriend).performClick();
		// The share work is posted to the main looper, so it runs only when the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(14, LotteryTest.credits());
		// The QQ friend share is credited even though it also shows an error toast.
		assertEquals("分享错误，请在社区的产品反馈吐槽一下！", toastText());
		c.findViewById(R.id.btnqqzone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(18, LotteryTest.credits());
		c.findViewById(R.id.btnwxquan).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("微信4.2以下不支持发送至朋友圈", toastText());
		// The timeline share shows its toast and leaves the credits at 18.
		assertEquals(18, LotteryTest.credits());
		// Lays out the popup content 480 px wide so that getTop of the share panel is a real
		// offset to aim touches at.
		c.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		c.layout(0, 0, 480, c.getMeasuredHeight());
		int top = c.findViewById(R.id.sharell).getTop();
		assertTrue(top > 0);
		// A release one pixel inside the panel keeps the window open; one pixel above it dismisses
		// the window.
		up(c, top + 1);
		assertTrue(w.isShowing());
		up(c, top - 1);
		assertFalse(w.isShowing());
	}

	@Test
	public void screenShotShareSendsPng() throws Exception {
		ShopActivity shop = start(ShopActivity.class);
		shop.findViewById(R.id.toshare).performClick();
		Intent chooser = shadowOf(shop).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Canonical paths resolve relative parts and links, so the check holds however
		// Const.APP_DIR is spelled.
		assertEquals(new File(Const.APP_DIR).getCanonicalPath(), png.getParentFile().getCanonicalPath());
		byte[] head = Files.readAllBytes(png.toPath());
		// A PNG file starts with a fixed signature whose bytes 1 to 3 are the ASCII letters "PNG".
		assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
	}
}
