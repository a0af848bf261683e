// Stand-in for the com.lb.library progress library: one progress dialog per activity.
package com.lb.library.progress;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

public final class ProgressHelper {
	private static final Map<Activity, ProgressDialog> DIALOGS = new WeakHashMap<Activity, ProgressDialog>();

	/** From any thread: shows a non-cancelable progress dialog with the message, or updates the shown one. */
	public static void show(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialog dialog = DIALOGS.get(activity);
				if (dialog == null) {
					dialog = new ProgressDialog(activity);
					dialog.setCancelable(false);
					DIALOGS.put(activity, dialog);
				}
				dialog.setMessage(message);
				dialog.show();
			}
		});
	}

	public static void dismiss(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressDialog dialog = DIALOGS.remove(activity);
				if (dialog != null)
					dialog.dismiss();
			}
		});
	}
}
