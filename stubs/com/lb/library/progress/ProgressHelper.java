// Stand-in for the com.lb.library progress library: one progress dialog per activity.
package com.lb.library.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import java.util.WeakHashMap;

public final class ProgressHelper {
	private static final WeakHashMap<Activity, ProgressDialog> DIALOGS = new WeakHashMap<Activity, ProgressDialog>();

	private ProgressHelper() {
	}

	/** Shows a non-cancelable progress dialog with the message, or updates the one already shown. */
	public static void show(final Activity activity, final String message) {
		if (activity == null)
			return;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show(activity, message);
				}
			});
			return;
		}
		if (activity.isFinishing())
			return;
		ProgressDialog dialog = DIALOGS.get(activity);
		if (dialog == null) {
			dialog = new ProgressDialog(activity);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			DIALOGS.put(activity, dialog);
		}
		dialog.setMessage(message);
		if (!dialog.isShowing())
			dialog.show();
	}

	public static void dismiss(final Activity activity) {
		if (activity == null)
			return;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismiss(activity);
				}
			});
			return;
		}
		ProgressDialog dialog = DIALOGS.remove(activity);
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				// The activity's window is already gone.
			}
		}
	}
}
