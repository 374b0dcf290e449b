/*
 * Robolectric tests for the encyclopedia list. The first test follows paging: seven rows on the
 * first page, two more after a footer click, then a no-more-data toast with the count unchanged.
 * It also checks that a row click passes its Baike, that thumbnails load by url tag, and that a
 * reused row without a picture clears its image. The second test takes the server down and checks
 * the error toast and RequestCacheUtil's fallback rules.
 */
package com.solbenia.ketop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbenia.ketop.bean.Baike;
import com.solbenia.ketop.http.RequestCacheUtil;
import com.solbenia.ketop.util.Const;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaikeListTest extends TestApp {

	private BaikeListActivity open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BaikeListActivity.class);
		return start(BaikeListActivity.class, i.putExtra("pindao", 1).putExtra("pindaoTitle", "车型参数"));
	}

	private static int rows(ListView l) {
		// Counts only data rows, leaving out the XListView header and footer.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	@Test
	public void pagesRowsAndThumbnails() throws Exception {
		BaikeListActivity a = open();
		assertEquals("车型参数", ((TextView) a.findViewById(R.id.subtitle)).getText().toString());
		final ListView l = (ListView) a.findViewById(R.id.list_view);
		waitFor(() -> rows(l) >= 7);
		// Position 1 is the first data row because the header takes position 0.
		assertEquals(101, ((Baike) l.getItemAtPosition(1)).getId().intValue());
		assertEquals(107, ((Baike) l.getItemAtPosition(7)).getId().intValue());
		((View) a.findViewById(R.id.xlistview_footer_content)).performClick();
		waitFor(() -> rows(l) == 9);
		((View) a.findViewById(R.id.xlistview_footer_content)).performClick();
		// The second footer click adds no rows, so the count stays at 9.
		waitFor(() -> "并报主公，没有获取到更多的信息!".equals(toastText()));
		assertEquals(9, rows(l));

		// getChildAt expects an index among the visible children, so the first visible position is
		// subtracted.
		l.performItemClick(l.getChildAt(3 - l.getFirstVisiblePosition()), 3, l.getItemIdAtPosition(3));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BaikeDetailActivity.class.getName(), next.getComponent().getClassName());
		// List position 3 is data row 2, whose id is 103.
		assertEquals(103, ((Baike) next.getSerializableExtra("baike")).getId().intValue());

		final String url = Const.baikeimgurl + "cx1.png";
		// The view is found by the url tag that ImageUtil sets, and it counts as loaded once it
		// has a drawable.
		waitFor(() -> {
			ImageView v = (ImageView) l.findViewWithTag(url);
			return v != null && v.getDrawable() != null;
		});
		View car = l.getChildAt(2 - l.getFirstVisiblePosition()).findViewById(R.id.headimg);
		String name = a.getResources().getResourceEntryName(shadowOf(car.getBackground()).getCreatedFromResId());
		// The row at position 2, id 102, must have one of the drawables car1 to car8 as its head
		// background.
		assertTrue(name, name.matches("car[1-8]"));
		// the row with that picture, reused for item 102 that has none, drops the picture
		ImageView img = (ImageView) l.findViewWithTag(url);
		((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getView(1, (View) img.getParent(), l);
		// The wrapped adapter counts from 0 without the header, so position 1 is id 102; after
		// reuse the image and the tag must both be cleared.
		assertNull(img.getDrawable());
		assertNull(img.getTag());
	}

	@Test
	public void serverDownToastsAndCache() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String url = Const.pindaobaikelist + "?bkid=2&page=1";
		// A first successful fetch stores the body under the "list" key for this url.
		String body = RequestCacheUtil.getRequestContent(c, url, "json", "list", true);
		setServerUp(false);
		try {
			open();
			waitFor(() -> "应用服务器在升级中，请稍后再试!".equals(toastText()));
			// With the server down and useCache true, the stored body comes back unchanged.
			assertEquals(body, RequestCacheUtil.getRequestContent(c, url, "json", "list", true));
			// The same url with useCache false throws. A url never fetched throws even with
			// useCache true, because its key differs.
			assertThrows(IOException.class, () -> RequestCacheUtil.getRequestContent(c, url, "json", "list", false));
			assertThrows(IOException.class, () -> RequestCacheUtil.getRequestContent(c, url + "&psize=7", "json", "list", true));
		} finally {
			// Restored in finally so that a failed assertion does not leave the server down for
			// other tests.
			setServerUp(true);
		}
	}
}
