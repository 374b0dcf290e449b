package com.solbenia.ketop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solbenia.ketop.util.SharedPreferencesUtils;
import com.solbenia.ketop.view.PanView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LotteryTest extends TestApp {

	static int credits() {
		return SharedPreferencesUtils.getPrefInt(RuntimeEnvironment.getApplication(), "JIAKAO_SCORD", -99);
	}

	static boolean touch(PanView p) {
		long t = SystemClock.uptimeMillis();
		return p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 150, 0));
	}

	@Test
	public void tipLineAlternatesEveryFourSeconds() {
		ShopTest.credits(12);
		TextView tip = (TextView) start(ZhuanPanActivity.class).findViewById(R.id.tipinfo);
		Set<String> texts = new HashSet<String>();
		idleFor(20);
		for (int i = 0; i < 6; i++) {
			String red = tip.getText().toString();
			assertEquals(Color.RED, tip.getCurrentTextColor());
			assertTrue(red, red.startsWith("QQ尾号：**") && red.endsWith("您当前12学分"));
			idleFor(4000);
			assertEquals(Color.BLUE, tip.getCurrentTextColor());
			String blue = tip.getText().toString();
			texts.add(blue);
			idleFor(4000);
			assertEquals(blue, tip.getText().toString());
		}
		assertTrue(texts.size() > 1);
	}

	@Test
	public void wheelNeedsCredits() {
		ShopTest.credits(2);
		assertFalse(touch((PanView) byText(start(ZhuanPanActivity.class).getWindow().getDecorView(), "PanView")));
		assertEquals("禀报主人，您的学分不够，请赚取学分吧！", toastText());
		assertEquals(2, credits());
	}

	@Test
	public void spinChargesFourAndPaysThePrize() throws Exception {
		ShopTest.credits(20);
		PanView p = (PanView) byText(start(ZhuanPanActivity.class).getWindow().getDecorView(), "PanView");
		assertTrue(touch(p));
		assertEquals(16, credits());
		p.surfaceCreated(p.getHolder());
		for (int i = 0; i < 200 && toastText() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement s : e.getValue()) {
				if (s.getClassName().equals(PanView.class.getName()) && s.getMethodName().equals("run")) {
					e.getKey().interrupt();
					e.getKey().join(5000);
					break;
				}
			}
		}
		String msg = toastText();
		assertNotNull(msg);
		if (msg.matches("禀报主人抽到\\d+学分")) {
			assertEquals(16 + Integer.parseInt(msg.replaceAll("\\D", "")), credits());
		} else {
			assertEquals(16, credits());
		}
	}
}
