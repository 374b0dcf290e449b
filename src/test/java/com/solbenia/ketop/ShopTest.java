/*
 * Tests the credit shop and its gift screens. The shop shows a login tip unless a nickname is
 * stored, and it shows the credit count read from preferences. Each gift opens with a 1-based
 * giftindex, redeeming needs at least 1000 credits, and the lottery ad keeps moving after it is
 * tapped.
 */
package com.solbenia.ketop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solbenia.ketop.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class ShopTest extends TestApp {

	/**
	 * Consumes the next started intent and fails unless it targets cls.
	 */
	static Intent next(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Stores the credit count under the preference key the app reads; ShareTest also uses this
	 * helper to seed credits.
	 */
	static void credits(int n) {
		SharedPreferencesUtils.setPrefInt(RuntimeEnvironment.getApplication(), "JIAKAO_SCORD", n);
	}

	@Test
	public void loggedOutTipGoesHome() {
		ShopActivity a = start(ShopActivity.class);
		TextView tip = (TextView) a.findViewById(R.id.xuefentip);
		// With no stored nickname, the tip is shown, the credit line is hidden, and a tap leads to
		// the home screen's second tab.
		assertTrue(tip.getText().toString().startsWith("请用QQ登录后"));
		assertEquals(View.GONE, a.findViewById(R.id.myxuefen).getVisibility());
		tip.performClick();
		assertEquals(1, next(a, MainActivity.class).getIntExtra("toindex", 0));
	}

	@Test
	public void shopShowsCreditsAndOpensGiftsAndLottery() {
		// Any stored nickname counts as logged in for the shop.
		SharedPreferencesUtils.setPrefString(RuntimeEnvironment.getApplication(), "nickname", "tester");
		credits(12);
		ShopActivity a = start(ShopActivity.class);
		TextView mine = (TextView) a.findViewById(R.id.myxuefen);
		assertEquals(View.VISIBLE, mine.getVisibility());
		assertTrue(mine.getText().toString().startsWith("12学分"));
		String[] gifts = { "电信充值卡", "移动充值卡", "联通充值卡", "京东购物卡" };
		for (int i = 0; i < 4; i++) {
			byText(a.getWindow().getDecorView(), gifts[i]).performClick();
			// giftindex is 1-based: the first gift, i = 0, carries 1.
			assertEquals(i + 1, next(a, ShopGiftActivity.class).getIntExtra("giftindex", 0));
		}
		View lottery = a.findViewById(R.id.choujiang_ad);
		lottery.performClick();
		next(a, ZhuanPanActivity.class);
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + 1100;
		// Runs main-looper tasks one at a time, stopped after 1000 tasks or 1100 ms of uptime, so
		// a repeating animation cannot keep the loop going.
		for (int k = 0; k < 1000 && SystemClock.uptimeMillis() < end; k++) {
			main.runOneTask();
		}
		float x = lottery.getTranslationX(), y = lottery.getTranslationY();
		for (int k = 0; k < 20; k++) {
			main.runOneTask();
		}
		// The ad counts as animating if either translation changed over 20 more tasks.
		assertTrue(x != lottery.getTranslationX() || y != lottery.getTranslationY());
	}

	@Test
	public void giftPictureStockRedeemAndBack() {
		int[] pics = { R.drawable.czk_dx, R.drawable.czk_yd, R.drawable.czk_lt, R.drawable.czk_jd };
		ShopGiftActivity a = null;
		// Each giftindex from 1 to 4 must show its own picture, pics[i - 1].
		for (int i = 1; i <= 4; i++) {
			a = start(ShopGiftActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopGiftActivity.class)
					.putExtra("giftindex", i));
			ImageButton img = (ImageButton) a.findViewById(R.id.simg1);
			assertEquals(pics[i - 1], shadowOf(img.getDrawable()).getCreatedFromResId());
			assertTrue(((TextView) a.findViewById(R.id.scorelast)).getText().toString().startsWith("当前库存:"));
		}
		// The screen under test is the last one started, giftindex 4.
		View redeem = byText(a.getWindow().getDecorView(), "立即兑换");
		// 999 credits is refused and 1000 is accepted, so the redeem threshold is exactly 1000.
		credits(999);
		redeem.performClick();
		assertEquals("学分不足，请分享赚取学分吧", toastText());
		credits(1000);
		redeem.performClick();
		assertEquals("敬请期待，礼品会稍后的时间更新！", toastText());
		a.findViewById(R.id.myback).performClick();
		next(a, ShopActivity.class);
	}
}
