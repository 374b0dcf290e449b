/*
 * Tests the video lesson screen: it loads the lesson page from assets and downloads the named file
 * into Const.APP_DIR from the stub server. A failed, cut-off or out-of-directory download leaves
 * no file and reports the failure. The lesson opens full screen and comes back with the same
 * extras. lesson builds the shared intent, and assertLesson checks those extras after each hop.
 */
package com.solbenia.ketop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.solbenia.ketop.util.Const;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoTest extends TestApp {

	/**
	 * Only the file name varies between tests; the page and the title stay fixed.
	 */
	static Intent lesson(Class<?> cls, String file) {
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("pathPage", "vedio/kemu2.html")
				.putExtra("headTitle", "科目二视频教学").putExtra("vedio_file", file);
	}

	@Test
	public void downloadsThenPlays() throws Exception {
		final File file = new File(Const.APP_DIR, "kemu2.mp4");
		// Deletes any earlier copy so that file.exists() below can only come from this download.
		file.delete();
		VedioHtmlActivity a = start(VedioHtmlActivity.class, lesson(VedioHtmlActivity.class, "kemu2.mp4"));
		assertEquals("file:///android_asset/vedio/kemu2.html",
				shadowOf((WebView) a.findViewById(R.id.MyWebWiew)).getLastLoadedUrl());
		final View down = a.findViewById(R.id.down);
		assertEquals(View.GONE, a.findViewById(R.id.down_videoView).getVisibility());
		down.performClick();
		// The download is finished when the file exists and the download button is hidden.
		waitFor(() -> file.exists() && down.getVisibility() == View.GONE);
		// The stored file must match the stub server's copy byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/download/kemu2.mp4").toPath()),
				Files.readAllBytes(file.toPath()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.down_videoView).getVisibility());
	}

	@Test
	public void failedOrEscapingDownloadIsReported() throws Exception {
		// This name resolves to the parent of Const.APP_DIR; the file is cleared first so its
		// absence at the end means nothing was written there.
		File evil = new File(Const.APP_DIR, "../evil.mp4");
		evil.delete();
		for (String name : new String[] { "missing.mp4", "../evil.mp4" }) {
			VedioHtmlActivity a = start(VedioHtmlActivity.class, lesson(VedioHtmlActivity.class, name));
			final Button down = (Button) a.findViewById(R.id.down);
			down.performClick();
			// Each failure changes the button text and shows the connection-error toast.
			waitFor(() -> down.getText().toString().startsWith("视频下载开小差了"));
			assertEquals("连接错误！请稍后再试！", toastText());
			assertFalse(new File(Const.APP_DIR, name).exists());
		}
		assertFalse(evil.exists());
		// in place of the server, one that drops the connection after a part of the file
		File part = new File(Const.APP_DIR, "kemu2.mp4");
		part.delete();
		setServerUp(false);
		// Stops the stub and binds the freed port directly. The thread reads the request,
		// announces a 100000-byte body, sends four bytes and closes, so the download ends early.
		try (ServerSocket server = new ServerSocket(URI.create(System.getProperty("jiakao.urlbase")).getPort())) {
			new Thread(() -> {
				try (Socket c = server.accept()) {
					c.getInputStream().read(new byte[4096]);
					c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100000\r\n\r\npart".getBytes());
				} catch (IOException e) {
				}
			}).start();
			final Button down = (Button) start(VedioHtmlActivity.class, lesson(VedioHtmlActivity.class, part.getName())).findViewById(R.id.down);
			down.performClick();
			waitFor(() -> down.getText().toString().startsWith("视频下载开小差了"));
			// A download cut short must not leave its partial file behind.
			assertFalse(part.exists());
		} finally {
			setServerUp(true);
		}
	}

	@Test
	public void fullScreenAndBack() throws Exception {
		// Pre-creates a 16-byte file so the lesson starts with the video already on disk.
		Files.write(new File(Const.APP_DIR, "kemu2.mp4").toPath(), new byte[16]);
		VedioHtmlActivity a = start(VedioHtmlActivity.class, lesson(VedioHtmlActivity.class, "kemu2.mp4"));
		a.findViewById(R.id.fullscreen).performClick();
		Intent full = shadowOf(a).getNextStartedActivity();
		assertLesson(full, VideoActivity.class);
		// Going full screen finishes the lesson screen rather than keeping it underneath.
		assertTrue(a.isFinishing());
		VideoActivity v = start(VideoActivity.class, full);
		View back = v.findViewById(R.id.backbt);
		back.performClick();
		Intent ret = shadowOf(v).getNextStartedActivity();
		assertLesson(ret, VedioHtmlActivity.class);
		// The way back relaunches the lesson with CLEAR_TOP set.
		assertTrue((ret.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// A fresh full-screen activity, so the button toggling below starts from its initial
		// state.
		v = start(VideoActivity.class, full);
		back = v.findViewById(R.id.backbt);
		// isShowbt starts false while the button already shows: the first tap keeps it shown
		v.findViewById(R.id.vediofl).performClick();
		for (int shown : new int[] { View.INVISIBLE, View.VISIBLE }) {
			v.findViewById(R.id.vediofl).performClick();
			// After the first tap, taps alternate the back button between INVISIBLE and VISIBLE.
			assertEquals(shown, back.getVisibility());
		}
	}

	private static void assertLesson(Intent i, Class<?> cls) {
		assertEquals(cls.getName(), i.getComponent().getClassName());
		assertEquals("vedio/kemu2.html", i.getStringExtra("pathPage"));
		assertEquals("科目二视频教学", i.getStringExtra("headTitle"));
		assertEquals("kemu2.mp4", i.getStringExtra("vedio_file"));
	}
}
