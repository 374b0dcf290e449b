/*
 * Builds a Toast whose view is the toast_layout layout with the given text in its msginfo
 * TextView, offset 100 pixels vertically from its gravity edge. The constructors are private, so
 * instances come only from the two makeText factories, and show() then displays the wrapped Toast.
 * Duration is picked with a boolean, LENGTH_SHORT or LENGTH_LONG, rather than the Toast duration
 * ints.
 */
package com.solbenia.ketop.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solbenia.ketop.R;

public class MiuiToast {

	/**
	 * 显示时间短
	 */
	public final static boolean LENGTH_SHORT = false;

	/**
	 * 显示时间长
	 */
	public final static boolean LENGTH_LONG = true;

	/**
	 * Default placement is gravity TOP with a 100-pixel vertical offset. Inflating with a null
	 * parent means the root layout params of toast_layout are not applied.
	 */
	private MiuiToast(Context context, String text, boolean showTime) {
		/**
		 * 加载自定义布局
		 */
		View layout = LayoutInflater.from(context).inflate(
				R.layout.toast_layout, null);
		TextView msginfo = (TextView) layout.findViewById(R.id.msginfo);
		msginfo.setText(text);
		toast = new Toast(context);
		// 设置吐司的位置在屏幕的顶部
		toast.setGravity(Gravity.TOP, 0, 100);
		// A showTime of true (LENGTH_LONG) gives Toast.LENGTH_LONG and false gives
		// Toast.LENGTH_SHORT. Callers pass these constants by value.
		if (showTime) {
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
		}

		// 得到加载view
		toast.setView(layout);
	}

	/**
	 * Same as the other constructor except the caller chooses the gravity; the x offset stays 0
	 * and the y offset stays 100.
	 */
	private MiuiToast(Context context, String text, boolean showTime,
			int gravity) {
		/**
		 * 加载自定义布局
		 */
		View layout = LayoutInflater.from(context).inflate(
				R.layout.toast_layout, null);
		TextView msginfo = (TextView) layout.findViewById(R.id.msginfo);
		msginfo.setText(text);
		toast = new Toast(context);
		toast.setGravity(gravity, 0, 100);
		if (showTime) {
			toast.setDuration(Toast.LENGTH_LONG);
		} else {
			toast.setDuration(Toast.LENGTH_SHORT);
		}

		// 得到加载view
		toast.setView(layout);
	}

	/**
	 * Assigned by whichever constructor ran; show() only delegates to it.
	 */
	private Toast toast;

	/**
	 * gravity takes Gravity constants such as Gravity.CENTER, and showTime takes LENGTH_SHORT or
	 * LENGTH_LONG.
	 */
	public static MiuiToast makeText(Context context, String text,
			boolean showTime, int gravity) {
		return new MiuiToast(context, text, showTime, gravity);
	}

	public static MiuiToast makeText(Context context, String text,
			boolean showTime) {
		return new MiuiToast(context, text, showTime);
	}

	public void show() {
		toast.show();
	}
}
