/*
 * Builds and shows a confirmation dialog in one call, returning the shown dialog; only the
 * positive button runs the callback, and the negative button has no listener, so it just
 * dismisses.
 */
package com.prisario.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.style.musicfree.player2018.music.musicstare.R;

/** Asks whether to leave the app; OK runs the given callback. */
public final class ExitDialog {

	private ExitDialog() {
	}

	public static AlertDialog show(Activity activity, final Runnable callback) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.slidingmenu_exit)
				.setMessage(R.string.menus_exit_message)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.run();
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
