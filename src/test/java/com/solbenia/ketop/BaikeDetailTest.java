/*
 * Robolectric tests for the encyclopedia detail screen, opened with a Baike parsed from JSON under
 * the "baike" extra. They check the HTML body given to the WebView, the title, view-count and head
 * texts, and that the share button opens the share popup. They also check that the stored night
 * theme darkens the WebView background. text and assertShareWindow are reused by
 * ContentDetailTest.
 */
package com.solbenia.ketop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solbenia.ketop.bean.Baike;
import com.solbenia.ketop.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaikeDetailTest extends TestApp {

	private static BaikeDetailActivity open() {
		// Gson's lenient reading accepts the unquoted keys and single-quoted values here.
		Baike b = new Gson().fromJson("{id:7,title:'尺寸',content:'<p>B</p>',type:'车型参数'}", Baike.class);
		return start(BaikeDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BaikeDetailActivity.class).putExtra("baike", b));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsArticleAndSharesIt() {
		BaikeDetailActivity a = open();
		WebView web = (WebView) a.findViewById(R.id.mycontent);
		assertEquals("<p>B</p>", shadowOf(web).getLastLoadData().data);
		// White is the day background, used when themes_type has not been set.
		assertEquals(Color.WHITE, shadowOf(web).getBackgroundColor());
		assertEquals("尺寸", text(a, R.id.title));
		assertTrue(text(a, R.id.seenum).endsWith("万次浏览"));
		assertEquals("车型参数", text(a, R.id.subtitle));
		a.findViewById(R.id.toshare).performClick();
		assertShareWindow();
	}

	static void assertShareWindow() {
		// Reads the most recent popup the app has shown, so it must run right after the click that
		// opens it.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		assertEquals("分享本文", ((TextView) p.getContentView().findViewById(R.id.erweimainfo)).getText().toString());
	}

	@Test
	public void nightThemeGivesDarkBackground() {
		// Stored before open so that the activity reads night, 2, while it is being created.
		SharedPreferencesUtils.setPrefInt(RuntimeEnvironment.getApplication(), "themes_type", 2);
		WebView web = (WebView) open().findViewById(R.id.mycontent);
		assertEquals(Color.DKGRAY, shadowOf(web).getBackgroundColor());
	}
}
