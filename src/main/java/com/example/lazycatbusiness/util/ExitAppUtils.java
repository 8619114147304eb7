/*
 * A lazily created singleton holds the activity list behind its own lock; add and remove change
 * the list, and exit() empties it before closing anything.
 */
package com.example.lazycatbusiness.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出应用：记录打开的界面，exit() 时全部关闭并结束进程。
 * 界面在 onCreate 中调用 addActivity，在 onDestroy 中调用 removeActivity。
 */
public class ExitAppUtils {

	private static ExitAppUtils instance;

	private final List<Activity> activityList = new LinkedList<Activity>();

	private ExitAppUtils() {
	}

	public static synchronized ExitAppUtils getInstance() {
		if (instance == null) {
			instance = new ExitAppUtils();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Null and already listed activities are ignored, so adding the same activity twice leaves
		// one entry.
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public synchronized void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有记录的界面并结束进程
	 */
	public void exit() {
		List<Activity> activities;
		synchronized (this) {
			// The list is copied and cleared under the lock, so removeActivity calls from
			// activities being destroyed cannot change the list while it is iterated.
			activities = new LinkedList<Activity>(activityList);
			activityList.clear();
		}
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
