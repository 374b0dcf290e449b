package com.solbenia.ketop;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as Android does (launcher intent), lets the splash run to the home screen, taps
 * the views named in -Dtaps, then prints the last screen's texts and writes target/screen.png.
 * Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// What the device gives an app of this target at install
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = start(launch);
		settle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity screen = start(next);
		settle();
		// -Dtaps=驾考百科,... : texts of the views to tap, one screen after another
		for (String text : System.getProperty("taps", "").split(",")) {
			if (!text.isEmpty()) {
				System.out.println("tap: " + text);
				TestApp.byText(screen.getWindow().getDecorView(), text).performClick();
				settle();
				next = shadowOf(screen).getNextStartedActivity();
				if (next != null) {
					screen = start(next);
					settle();
				}
			}
		}
		View root = screen.getWindow().getDecorView();
		printTexts(root);
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			System.out.println("toast: " + ((TextView) toast.getView().findViewById(R.id.msginfo)).getText());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/screen.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/screen.png");
	}

	/**
	 * Lets the main looper and the app's background loads run for about two seconds, one task at a
	 * time (idleFor never returns while nineoldandroids' endless animators run).
	 */
	private void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			long end = SystemClock.uptimeMillis() + 100;
			for (int n = 0; n < 200 && SystemClock.uptimeMillis() < end; n++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	private Activity start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("start: " + cls.getSimpleName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
