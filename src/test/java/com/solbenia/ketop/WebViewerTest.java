/*
 * Robolectric tests of the web page activity, which both open with the same intent; one drives its
 * WebViewClient by hand to check the loading spinner, the other removes the network to check the
 * offline page and the screenshot share.
 */
package com.solbenia.ketop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solbenia.ketop.util.Const;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class WebViewerTest extends TestApp {

	private static OnLineWebViewHtmlActivity open() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OnLineWebViewHtmlActivity.class);
		// The "tourl" extra carries the address to load, so both tests check loads against
		// Const.urlbase.
		return start(OnLineWebViewHtmlActivity.class, i.putExtra("tourl", Const.urlbase));
	}

	@Test
	public void onlineLoadsUrlWithSpinner() {
		WebView web = (WebView) open().findViewById(R.id.MyWebWiew);
		assertEquals(Const.urlbase, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Robolectric fetches no pages, so the client callbacks are called directly to simulate a
		// page starting and finishing.
		client.onPageStarted(web, Const.urlbase, null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog && d.isShowing());
		client.onPageFinished(web, Const.urlbase);
		assertFalse(d.isShowing());
	}

	@Test
	public void offlineShowsNonetAndSharesScreenshot() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is set before open(), and with no active network the test expects the bundled
		// offline page instead of the URL.
		shadowOf(cm).setActiveNetworkInfo(null);
		OnLineWebViewHtmlActivity a = open();
		assertEquals("file:///android_asset/aboutus/nonet.html",
				shadowOf((WebView) a.findViewById(R.id.MyWebWiew)).getLastLoadedUrl());
		a.findViewById(R.id.toshare).performClick();
		// The share button starts a chooser, so the send intent is taken from its EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Const.APP_DIR), png.getParentFile());
		// A non-empty length shows the screenshot was written, not just named.
		assertTrue(png.getName().endsWith(".png") && png.length() > 0);
	}
}
