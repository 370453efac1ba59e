/*
 * Process-wide list of live activities that screens add themselves to and remove themselves from,
 * so exit can finish every one still registered and then empty the list.
 */
package com.garralin.sbh.tool.lists.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, so the app can close them all at once.
 */
public class ExitApplication {

	private static ExitApplication instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every open screen.
	 */
	public void exit() {
		// Iterates over a copy, so a removeActivity call made while a screen finishes cannot
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
