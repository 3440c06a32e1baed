/*
 * Lazily created single registry of open activities, kept in insertion order under a name.
 * closeAllActivity finishes every entry and empties the registry.
 */
package com.mibelix.util;

import android.app.Activity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens kept open by name, so that they can all be closed at once (log out, leave).
 */
public class ActivityTaskManager {

	private static ActivityTaskManager instance;
	private final Map<String, Activity> activities = new LinkedHashMap<String, Activity>();

	public static ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	public void putActivity(String className, Activity activity) {
		// Putting a name again replaces the earlier activity, which then is no longer finished by
		// closeAllActivity.
		activities.put(className, activity);
	}

	public void closeAllActivity() {
		for (Activity activity : activities.values()) {
			// Activities already finishing are skipped, so finish is not called on them again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared afterwards, so a later close does not touch these activities again.
		activities.clear();
	}
}
