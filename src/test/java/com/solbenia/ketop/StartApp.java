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
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
		ActivityController<Activity> screen = start(launch);
		// -Dtaps=驾考百科,... : texts (or class names) of the views to tap, one screen after another
		for (String text : ("," + System.getProperty("taps", "")).split(",", -1)) {
			if (!text.isEmpty()) {
				System.out.println("tap: " + text);
				Toast before = ShadowToast.getLatestToast();
				// tap returns true only for a touch on a view that is not a TextView.
				boolean touch = tap(find(screen.get(), text));
				settle();
				// A touch may start a spin: it runs until its result toast shows
				for (int i = 0; i < 15 && touch && ShadowToast.getLatestToast() == before; i++) {
					settle();
				}
			}
			Intent next = shadowOf(screen.get()).getNextStartedActivity();
			if (next != null) {
				// The covered screen leaves the main looper to the next one
				screen.pause().stop().destroy();
				screen = start(next);
			}
		}
		View root = screen.get().getWindow().getDecorView();
		printTexts(root);
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null) {
			// The toast's text is read from msginfo in MiuiToast's own layout.
			System.out.println("toast: " + ((TextView) toast.getView().findViewById(R.id.msginfo)).getText());
		}
		// setup() has laid out the window, so root has a size. createBitmap throws on a width or
		// height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream throws if the target directory does not exist.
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
		// Each of the 20 rounds sleeps 50 ms so background threads can post results, then runs at
		// most 200 tasks within 100 ms. That adds up to between 1 and 3 s.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			long end = SystemClock.uptimeMillis() + 100;
			for (int n = 0; n < 200 && SystemClock.uptimeMillis() < end; n++) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	private ActivityController<Activity> start(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		System.out.println("start: " + cls.getSimpleName());
		// setup() takes the activity through create, start, resume and visible.
		ActivityController<Activity> screen = Robolectric.buildActivity(cls, intent).setup();
		// Android creates the surface of each SurfaceView when its screen shows
		for (View v : views(screen.get().getWindow().getDecorView(), new ArrayList<View>())) {
			if (v instanceof SurfaceView) {
				// The fake holder never calls its callbacks itself, so surfaceCreated is invoked
				// by hand.
				for (SurfaceHolder.Callback c : shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()) {
					c.surfaceCreated(((SurfaceView) v).getHolder());
				}
			}
		}
		settle();
		return screen;
	}

	/** The view with this text or class name in the popup window showing, else on the screen. */
	private View find(Activity screen, String text) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The popup is searched first, so its entry wins over the same text behind it. A dismissed
		// popup is still the latest popup, which is why isShowing is checked.
		View v = popup != null && popup.isShowing() ? TestApp.byText(popup.getContentView(), text) : null;
		return v != null ? v : TestApp.byText(screen.getWindow().getDecorView(), text);
	}

	/** A click on a text, as its list does for a text in a row; a touch on another view (true). */
	private boolean tap(View v) {
		if (!(v instanceof TextView)) {
			long t = SystemClock.uptimeMillis();
			// Taps the centre of the view: DOWN, then UP 50 ms later by event time.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2, v.getHeight() / 2, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2, v.getHeight() / 2, 0));
			return true;
		}
		// A clickable text gets its own click. Otherwise the climb stops at the first ancestor
		// whose parent is an AdapterView, and that row gets an item click.
		for (View row = v; !v.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return false;
			}
		}
		v.performClick();
		return false;
	}

	/**
	 * Depth-first, with each parent listed before its children.
	 */
	private List<View> views(View view, List<View> all) {
		all.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			views(((ViewGroup) view).getChildAt(i), all);
		}
		return all;
	}

	private void printTexts(View root) {
		for (View v : views(root, new ArrayList<View>())) {
			// isShown skips views that are hidden themselves or under a hidden parent.
			if (v instanceof TextView && v.isShown()) {
				System.out.println("text: " + ((TextView) v).getText());
			}
		}
	}
}
