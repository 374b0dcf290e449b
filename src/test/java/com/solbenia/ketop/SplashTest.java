/*
 * Tests the splash screen. The first three launches fade in and count themselves in "fristload".
 * Each launch goes on to MainActivity and finishes. The first launch activates the device and
 * stores the server's jid, and a later launch fetches the "guwen" value for that jid. The back key
 * is swallowed while other keys pass through.
 */
package com.solbenia.ketop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.solbenia.ketop.util.Const;
import com.solbenia.ketop.util.SharedPreferencesUtils;

import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends TestApp {

	private static void assertWentHome(SplashActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/**
	 * The content frame's first child is the inflated splash layout, which carries the launch
	 * animation.
	 */
	private static View root(SplashActivity splash) {
		return ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
	}

	private static String get(String url) throws Exception {
		// The "\\A" delimiter makes the whole body a single token; an empty body returns "".
		Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	@Test
	public void firstThreeLaunchesFadeThenAdPathGoesHome() throws Exception {
		for (int i = 1; i <= 4; i++) {
			ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).create();
			SplashActivity splash = c.get();
			Animation anim = root(splash).getAnimation();
			assertTrue(i <= 3 ? anim instanceof AlphaAnimation : anim == null);
			// The counter stops at 3: launches 1, 2, 3 store 1, 2, 3, and launch 4 still reads 3
			// and has no animation.
			assertEquals(Math.min(i, 3), SharedPreferencesUtils.getPrefInt(splash, "fristload", 0));
			c.start().postCreate(null).resume().visible();
			// Advances the looper clock 2.5 s so the delayed move to the home screen runs.
			idleFor(2500);
			assertWentHome(splash);
		}
	}

	@Test
	public void activationStoresJidThenNextLaunchFetchesAdvisor() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The device id set here is what the stub server is queried with below as idinfo.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev42");
		start(SplashActivity.class);
		waitFor(() -> SharedPreferencesUtils.getPrefString(app, "jid", null) != null);
		String jid = SharedPreferencesUtils.getPrefString(app, "jid", null);
		// Asking the stub directly for the same device must return the stored jid wrapped in a
		// JSON data field.
		assertEquals("{\"data\":\"" + jid + "\"}", get(Const.jhApp + "?idinfo=dev42"));
		assertEquals(1, SharedPreferencesUtils.getPrefInt(app, "jihuo", 0));
		// The first launch activates but does not yet fetch "guwen".
		assertNull(SharedPreferencesUtils.getPrefString(app, "guwen", null));
		start(SplashActivity.class);
		waitFor(() -> SharedPreferencesUtils.getPrefString(app, "guwen", null) != null);
		String guwen = get(Const.getGuwen + "?jid=" + jid);
		// The body must be longer than two characters and match the stored value verbatim.
		assertTrue(guwen.length() > 2);
		assertEquals(guwen, SharedPreferencesUtils.getPrefString(app, "guwen", null));
	}

	@Test
	public void backKeyHeldOnSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		// as a window dispatches a key press: down, then up with the same dispatcher state
		KeyEvent.DispatcherState state = new KeyEvent.DispatcherState();
		// true means the splash consumed the back press.
		assertTrue(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK).dispatch(splash, state, splash));
		new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK).dispatch(splash, state, splash);
		assertFalse(splash.isFinishing());
		// Keys other than back are left unhandled.
		assertFalse(splash.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}
}
