/*
 * Fetches every recorded process exit reason for the calling app, with no pid or count limit.
 */
package app.screens;

import android.app.ActivityManager;

import java.util.List;

public abstract class ActivityManagerCompat {

	public static List getProcessExitReasons(ActivityManager activityManager) {
		return activityManager.getHistoricalProcessExitReasons(
			null, 0, 0);
	}
}
