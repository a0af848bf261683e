package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

import com.lb.library.dialog.CommonDialogParams;

/**
 * Cancel of the save dialog: closes it and saves nothing.
 */
final class SaveCancelClickListener implements DialogInterface.OnClickListener {
	SaveCancelClickListener(EqualizerMenu equalizermenu, CommonDialogParams params) {
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
