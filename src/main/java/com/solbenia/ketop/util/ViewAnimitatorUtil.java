/*
 * Moves translationY from -3 to 3 and back over each 1000 ms cycle and repeats forever. The delay
 * staggers start times when several views float together.
 */
package com.solbenia.ketop.util;

import android.view.View;
import android.view.animation.Animation;

import com.nineoldandroids.animation.ObjectAnimator;

public class ViewAnimitatorUtil {

	/**
	 * 上下小幅浮动，无限重复
	 */
	public static void floatAnimYSmall(View view, int delay) {
		ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", -3f, 3f, -3f);
		translationYAnim.setDuration(1000);
		translationYAnim.setRepeatCount(Animation.INFINITE);
		translationYAnim.setStartDelay(delay);
		translationYAnim.start();
	}
}
