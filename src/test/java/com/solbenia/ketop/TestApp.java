package com.solbenia.ketop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import jiakaostub.JiakaoServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests: the server replacement runs in-process on a free loopback port, and
 * Const.urlbase points at it through the jiakao.urlbase property before the app first loads Const.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestApp {
	/**
	 * System-property key under which the running HttpServer object is kept, so every test class
	 * in the same JVM shares one server.
	 */
	private static final String SERVER = "jiakao.server";

	@BeforeClass
	public static void startServer() throws Exception {
		if (System.getProperty("jiakao.urlbase") == null) {
			HttpServer server = JiakaoServer.start(0, new File("stubs/server/data"));
			System.getProperties().put(SERVER, server);
			System.setProperty("jiakao.urlbase", "http://127.0.0.1:" + server.getAddress().getPort() + "/jiakao");
		}
	}

	/** Stops the server when up, or starts it again on its port. */
	protected static void setServerUp(boolean up) throws Exception {
		HttpServer server = (HttpServer) System.getProperties().get(SERVER);
		if (up) {
			// Restarts on the same port, because the base URL already points there.
			System.getProperties().put(SERVER, JiakaoServer.start(server.getAddress().getPort(), new File("stubs/server/data")));
		} else {
			// stop(0) closes at once, without waiting for open exchanges.
			server.stop(0);
		}
	}

	@Before
	public void device() {
		// What the device gives an app of this target at install, and a mounted card
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Runs the main looper until the condition holds, while background threads work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 250 rounds of 20 ms give the 5 s in the message. The looper idles before the first
		// check, so a condition that already holds returns without sleeping.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met in 5 s");
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The view showing this text, or of this class name, or null. */
	static View byText(View v, String text) {
		// && binds tighter than ||. A view matches if it is a TextView with equal text, or if any
		// view has this simple class name.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())
				|| text.equals(v.getClass().getSimpleName())) {
			return v;
		}
		// Depth-first; the first match in child order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = byText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Text of the latest MiuiToast shown, or null. */
	protected static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Only a MiuiToast has msginfo in its view, so a plain Toast would throw here.
		return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.msginfo)).getText().toString();
	}
}
