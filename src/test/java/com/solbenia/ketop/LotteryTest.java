/*
 * Robolectric tests for the lucky-wheel screen and its tip line. Credits live in preferences under
 * "JIAKAO_SCORD" and are set through ShopTest.credits. A touch that starts a spin charges 4
 * credits, and a touch with fewer is refused with a toast. spin sets the view's start speed
 * through reflection, runs a whole spin on its drawing thread and then ends that thread. The tip
 * test checks that red and blue lines alternate every four seconds and stop once the activity is
 * destroyed.
 */
package com.solbenia.ketop;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.view.PanView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LotteryTest extends TestApp {

	static int credits() {
		// -99 marks a missing value, so an unset key fails every equality check below.
		return SharedPreferencesUtils.getPrefInt(RuntimeEnvironment.getApplication(), "JIAKAO_SCORD", -99);
	}

	static boolean touch(PanView p) {
		long t = SystemClock.uptimeMillis();
		// Sends only an ACTION_DOWN at (150, 150); the return value tells whether the wheel
		// accepted the spin.
		return p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
	}

	/** Spins from this start speed on the drawing thread, then ends the thread as Android does when the surface goes. */
	static void spin(PanView p, int speed) throws Exception {
		field("gospeed").setInt(p, speed);
		// Reset so that the wait below sees only the toast from this spin.
		ShadowToast.reset();
		p.surfaceCreated(p.getHolder());
		waitFor(() -> toastText() != null);
		// The thread is read only after the result toast appears, and surfaceDestroyed must then
		// make it exit within 5 seconds.
		Thread th = (Thread) field("th").get(p);
		p.surfaceDestroyed(p.getHolder());
		th.join(5000);
		assertFalse(th.isAlive());
	}

	private static Field field(String name) throws Exception {
		Field f = PanView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static PanView wheel() {
		return (PanView) byText(start(ZhuanPanActivity.class).getWindow().getDecorView(), "PanView");
	}

	@Test
	public void tipLineAlternatesEveryFourSeconds() {
		ShopTest.credits(12);
		ActivityController<ZhuanPanActivity> c = Robolectric.buildActivity(ZhuanPanActivity.class).setup();
		TextView tip = (TextView) c.get().findViewById(R.id.tipinfo);
		Set<String> texts = new HashSet<String>();
		// A short idle lets the first tip be posted before the loop reads it.
		idleFor(20);
		for (int i = 0; i < 6; i++) {
			String red = tip.getText().toString();
			assertEquals(Color.RED, tip.getCurrentTextColor());
			assertTrue(red, red.startsWith("QQ尾号：**") && red.endsWith("您当前12学分"));
			// Each 4000 ms step switches colour: a red line with the current credits, then a blue
			// line that stays the same through the next 4000 ms. Over six rounds at least two
			// different blue texts must appear.
			idleFor(4000);
			assertEquals(Color.BLUE, tip.getCurrentTextColor());
			String blue = tip.getText().toString();
			texts.add(blue);
			idleFor(4000);
			assertEquals(blue, tip.getText().toString());
		}
		assertTrue(texts.size() > 1);
		// After destroy, another 4000 ms must leave the colour red, so the tip updates stop with
		// the activity.
		c.pause().stop().destroy();
		idleFor(4000);
		assertEquals(Color.RED, tip.getCurrentTextColor());
	}

	@Test
	public void wheelNeedsCredits() throws Exception {
		ShopTest.credits(5);
		PanView p = wheel();
		assertTrue(touch(p));
		// 36 degrees stops on the gap after the first sector: no prize, and 1 credit is left
		spin(p, 8);
		assertEquals("换个手指so easy", toastText());
		assertFalse(touch(p));
		assertEquals("禀报主人，您的学分不够，请赚取学分吧！", toastText());
		// 5 credits less the 4-credit charge leaves 1, and the empty gap pays nothing.
		assertEquals(1, credits());
	}

	@Test
	public void spinChargesFourAndPaysThePrize() throws Exception {
		ShopTest.credits(8);
		PanView p = wheel();
		assertTrue(touch(p));
		// The second touch is refused without a second charge, so 8 becomes 4, not 0.
		assertFalse(touch(p));
		assertEquals(4, credits());
		// 25 + 24 + ... + 1 = 325 degrees, in the last sector
		spin(p, 25);
		assertEquals("禀报主人抽到5学分", toastText());
		// The 4 remaining credits plus the 5-credit prize give 9.
		assertEquals(9, credits());
	}
}
