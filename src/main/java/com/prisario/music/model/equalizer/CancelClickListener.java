/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the help and save
 * dialogs reuse it through subclasses.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

/**
 * Cancel of the rename dialog: closes it and keeps the name.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(EqualizerMenu equalizermenu) {
	}

	/**
	 * Dismissing is the whole action, so the name and the dialog's owner are left untouched.
	 */
	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
