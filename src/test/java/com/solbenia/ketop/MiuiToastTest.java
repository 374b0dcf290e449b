/*
 * Checks that MiuiToast maps its own duration constants onto Toast's and places the toast at the
 * top unless a gravity is passed. toastText reads the text from the toast's custom view, so each
 * text check also covers that layout.
 */
package com.solbenia.ketop;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.solbenia.ketop.view.MiuiToast;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MiuiToastTest extends TestApp {

	@Test
	public void durationGravityAndText() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The three-argument form gives no gravity and yields Gravity.TOP.
		MiuiToast.makeText(ctx, "x", MiuiToast.LENGTH_LONG).show();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(Toast.LENGTH_LONG, toast.getDuration());
		assertEquals(Gravity.TOP, toast.getGravity());
		assertEquals("x", toastText());
		MiuiToast.makeText(ctx, "y", MiuiToast.LENGTH_SHORT).show();
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals("y", toastText());
		// The four-argument form overrides the gravity while keeping the mapped duration.
		MiuiToast.makeText(ctx, "z", MiuiToast.LENGTH_SHORT, Gravity.BOTTOM).show();
		toast = ShadowToast.getLatestToast();
		assertEquals(Gravity.BOTTOM, toast.getGravity());
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
		assertEquals("z", toastText());
		MiuiToast.makeText(ctx, "w", MiuiToast.LENGTH_LONG, Gravity.CENTER).show();
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
