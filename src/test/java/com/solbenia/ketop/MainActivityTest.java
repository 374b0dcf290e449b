/*
 * Drives the home screen under Robolectric against TestApp's in-process stub server. The tests
 * check the tab strip, check that the home list fills from the stub's first content page, and
 * check that each tapped entry starts the expected activity with the expected extras. The static
 * helpers click and assertStarts are also imported by ThemesTest. serverDownShowsToast stops the
 * shared server and restarts it in finally, so later tests in the same JVM still reach it.
 */
package com.solbenia.ketop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solbenia.ketop.bean.Content;
import com.solbenia.ketop.util.Const;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends TestApp {

	/** Clicks the view with this text and returns the activity it started. */
	static Intent click(Activity a, String text) {
		// byText walks the decor view depth-first and returns the first match. If no view has this
		// text, it returns null and the click throws, which fails the test.
		byText(a.getWindow().getDecorView(), text).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so successive calls
		// return successive starts, or null once none are left.
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertStarts(Class<?> cls, Intent intent) {
		// Compares the explicit component's class name; an intent without a component would throw
		// here instead of failing the assert.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void homeTabsAndTheirEntries() throws Exception {
		MainActivity home = start(MainActivity.class);
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tabStrip);
		int[] names = { R.string.jiakao, R.string.myinfo, R.string.quanzi };
		assertEquals(3, tabs.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(home.getString(names[i]), ((TextView) tabs.getChildAt(i)).getText().toString());
		}
		ListView list = (ListView) home.findViewById(R.id.list_view);
		// The list is filled in the background from the server, so waitFor polls the main looper
		// up to 250 times, 20 ms apart.
		waitFor(() -> list.getCount() > 0);
		// The expected rows are the non-blank lines of the stub's first content page, capped at
		// seven. A file with ten records gives 7 rows; one with four gives 4.
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/data/content/1.jsonl")).stream()
				.filter(l -> !l.trim().isEmpty()).limit(7).collect(Collectors.toList());
		Content first = new Gson().fromJson(lines.get(0), Content.class);
		assertEquals(lines.size(), list.getCount());
		// The adapter item at position 0 is the title string itself, not the Content bean.
		assertEquals(first.getTitle(), list.getItemAtPosition(0));
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertStarts(ContentDetailActivity.class, detail);
		// Ids are compared because the extra is a deserialized copy, not the same object.
		assertEquals(first.getId(), ((Content) detail.getSerializableExtra("content")).getId());

		Intent baike = click(home, "驾考百科");
		assertStarts(BaikeListActivity.class, baike);
		assertEquals(1, baike.getIntExtra("pindao", 0));
		assertEquals("车型参数", baike.getStringExtra("pindaoTitle"));
		Intent vedio = click(home, "科目二视频教学");
		assertStarts(VedioHtmlActivity.class, vedio);
		assertEquals("科目二视频教学", vedio.getStringExtra("headTitle"));
		assertEquals("kemu2.mp4", vedio.getStringExtra("vedio_file"));
		// open throws if the page named by pathPage is missing from the assets, so this line
		// checks that the page exists.
		home.getAssets().open(vedio.getStringExtra("pathPage")).close();

		tabs.getChildAt(1).performClick();
		// Switching to the second tab replaces the home content, so the list view leaves the
		// hierarchy.
		assertNull(home.findViewById(R.id.list_view));
		assertStarts(ChgThemesActivity.class, click(home, "主题选择"));
		assertStarts(ShopActivity.class, click(home, "学分商城"));
		tabs.getChildAt(2).performClick();
		Intent quanzi = click(home, "进入圈子");
		assertStarts(OnLineWebViewHtmlActivity.class, quanzi);
		assertEquals(Const.urlbase, quanzi.getStringExtra("tourl"));
	}

	@Test
	public void toindexPicksTheTab() {
		// toindex 1 makes MainActivity open on the second tab instead of the first.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("toindex", 1);
		MainActivity home = start(MainActivity.class, intent);
		assertNotNull(byText(home.getWindow().getDecorView(), "学分商城"));
		assertNull(home.findViewById(R.id.list_view));
	}

	@Test
	public void serverDownShowsToast() throws Exception {
		// The upgrade toast only appears if the server is stopped before the activity starts its
		// first request.
		setServerUp(false);
		try {
			start(MainActivity.class);
			waitFor(() -> "应用服务器在升级中，请稍后再试!".equals(toastText()));
		} finally {
			setServerUp(true);
		}
	}
}
