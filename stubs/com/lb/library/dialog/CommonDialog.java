// Stand-in for the com.lb.library dialog library: shows a CommonDialogParams dialog.
package com.lb.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public final class CommonDialog {
	public static void show(Activity activity, CommonDialogParams params) {
		params.show(new AlertDialog.Builder(activity).setMessage(params.message).setView(params.contentView));
	}
}
