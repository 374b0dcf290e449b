/*
 * Creates the shared output directory when the process starts and keeps a single activity stack
 * for the whole application, which screens reach by casting getApplication() to this class.
 */
package com.solbenia.ketop;

import android.app.Activity;
import android.app.Application;

import com.solbenia.ketop.util.Const;

import java.io.File;
import java.util.Stack;

public class ApplicationEx extends Application {
	/**
	 * Lives as long as the process, so every screen that pushes onto it shares this one stack.
	 */
	private final ActivityManager activityManager = new ActivityManager();

	@Override
	public void onCreate() {
		super.onCreate();
		// 视频下载与截图都写入这个目录
		new File(Const.APP_DIR).mkdirs();
	}

	public ActivityManager getActivityManager() {
		return activityManager;
	}

	/**
	 * 应用内打开的界面栈
	 */
	public static class ActivityManager {
		private final Stack<Activity> activityStack = new Stack<Activity>();

		public void pushActivity(Activity activity) {
			activityStack.push(activity);
		}

		/**
		 * A null argument does nothing; otherwise the activity leaves the stack and is finished in
		 * one step.
		 */
		public void popActivity(Activity activity) {
			if (activity != null) {
				activityStack.remove(activity);
				activity.finish();
			}
		}
	}
}
