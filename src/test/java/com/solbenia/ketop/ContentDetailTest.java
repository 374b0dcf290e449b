/*
 * Robolectric tests for the article detail screen, opened with a Content parsed from JSON under
 * the "content" extra, as MainActivity sends it. They check the WebView body, the title, the date
 * formatted from createTime, the hot badge for toptype 0, the head title chosen by pdid, and the
 * share popup. The second test walks pdid 1 to 7 and expects a blank head for 7. It alternates
 * toptype between 1 and null and expects no badge in either case.
 */
package com.solbenia.ketop;

import static com.solbenia.ketop.BaikeDetailTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.solbenia.ketop.bean.Content;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ContentDetailTest extends TestApp {

	private static ContentDetailActivity open(String json) {
		Content c = new Gson().fromJson(json, Content.class);
		return start(ContentDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ContentDetailActivity.class).putExtra("content", c));
	}

	@Test
	public void showsArticleAndSharesIt() {
		ContentDetailActivity a = open("{id:301,title:'指南',content:'<p>C</p>',createTime:1700000000000,toptype:0,pdid:'1'}");
		assertEquals("<p>C</p>", shadowOf((WebView) a.findViewById(R.id.mycontent)).getLastLoadData().data);
		assertEquals("指南", text(a, R.id.title));
		// The expected date uses the same pattern in the default zone, so the assertion holds in
		// any time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1700000000000L)), text(a, R.id.createTime));
		// toptype 0 must set the hot badge drawable as the background.
		assertEquals(R.drawable.toutiao__ic_hot,
				shadowOf(a.findViewById(R.id.toptype).getBackground()).getCreatedFromResId());
		// pdid '1' maps to the first head title.
		assertEquals("科目一秘籍", text(a, R.id.subtitle));
		a.findViewById(R.id.toshare).performClick();
		BaikeDetailTest.assertShareWindow();
	}

	@Test
	public void headByChannelAndBadgeOnlyForTop0() {
		String[] heads = { "科目一秘籍", "科目二秘籍", "科目三秘籍", "科目四秘籍", "驾考秘籍", "实用驾驶技巧", "" };
		for (int i = 0; i < heads.length; i++) {
			// Even i sends toptype 1 and odd i sends null; both must leave the badge without a
			// background.
			String top = i % 2 == 0 ? "1" : "null";
			ContentDetailActivity a = open("{id:1,title:'t',content:'c',toptype:" + top + ",pdid:'" + (i + 1) + "'}");
			assertEquals(heads[i], text(a, R.id.subtitle));
			assertNull(a.findViewById(R.id.toptype).getBackground());
		}
	}
}
