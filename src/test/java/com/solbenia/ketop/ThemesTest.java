/*
 * Tests the day and night themes stored under "themes_type", where 2 is night and 0 or 1 is day.
 * Both the theme screen's tick marks and other screens' themes follow the stored value. Picking a
 * theme stores it at once and restarts the screen, and every exit returns to the home screen's
 * second tab without undoing the choice.
 */
package com.solbenia.ketop;

import static com.solbenia.ketop.MainActivityTest.assertStarts;
import static com.solbenia.ketop.MainActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.solbenia.ketop.bean.Baike;
import com.solbenia.ketop.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ThemesTest extends TestApp {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads 0 when nothing is stored yet.
	 */
	private int stored() {
		return SharedPreferencesUtils.getPrefInt(app, "themes_type", 0);
	}

	private static void assertHomeTab1(Intent intent) {
		assertStarts(MainActivity.class, intent);
		assertEquals(1, intent.getIntExtra("toindex", 0));
		// Masks the flags so that only FLAG_ACTIVITY_CLEAR_TOP is checked, whatever other flags
		// are set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void tickAndScreensFollowStoredTheme() {
		Baike baike = new Gson().fromJson("{\"id\":1,\"title\":\"t\",\"content\":\"<p>c</p>\",\"type\":\"x\"}", Baike.class);
		// Order 0, 2, 1: type 0 leaves the preference unset to test the default, then night, then
		// day again, so both 0 and 1 must give day.
		for (int type : new int[] { 0, 2, 1 }) {
			if (type != 0) {
				SharedPreferencesUtils.setPrefInt(app, "themes_type", type);
			}
			boolean night = type == 2;
			ChgThemesActivity chg = start(ChgThemesActivity.class);
			assertEquals(night ? View.INVISIBLE : View.VISIBLE, chg.findViewById(R.id.dayyes).getVisibility());
			assertEquals(night ? View.VISIBLE : View.INVISIBLE, chg.findViewById(R.id.nightyes).getVisibility());
			int theme = night ? R.style.Theme_night : R.style.Theme_day;
			assertEquals(theme, (int) shadowOf(chg).callGetThemeResId());
			BaikeDetailActivity detail = start(BaikeDetailActivity.class,
					new Intent(app, BaikeDetailActivity.class).putExtra("baike", baike));
			assertEquals(theme, (int) shadowOf(detail).callGetThemeResId());
			WebView web = (WebView) detail.findViewById(R.id.mycontent);
			// The detail page's WebView background follows the theme: dark gray at night, white by
			// day.
			assertEquals(night ? Color.DKGRAY : Color.WHITE, shadowOf(web).getBackgroundColor());
		}
	}

	@Test
	public void nightIsStoredAtOnceThenYesGoesHome() {
		ChgThemesActivity chg = start(ChgThemesActivity.class);
		// Choosing night stores 2 before any confirmation and restarts the same screen with
		// CLEAR_TOP.
		Intent restart = click(chg, "夜间主题");
		assertEquals(2, stored());
		assertStarts(ChgThemesActivity.class, restart);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(View.VISIBLE, chg.findViewById(R.id.nightyes).getVisibility());
		assertHomeTab1(click(chg, "确定"));
		// The saved toast text starts with a space, so the comparison includes it.
		assertEquals(" 主题选择保存成功!", toastText());
		assertEquals(2, stored());
	}

	@Test
	public void cancelAndBackGoHomeKeepingChoice() {
		// Starts from night so the day click visibly changes the stored value to 1.
		SharedPreferencesUtils.setPrefInt(app, "themes_type", 2);
		ChgThemesActivity chg = start(ChgThemesActivity.class);
		assertStarts(ChgThemesActivity.class, click(chg, "白天主题"));
		// Cancel leaves the home screen without restoring the earlier night value.
		assertHomeTab1(click(chg, "取消"));
		assertEquals(1, stored());
		chg.findViewById(R.id.myback).performClick();
		assertHomeTab1(shadowOf(chg).getNextStartedActivity());
	}
}
