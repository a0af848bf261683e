package com.prisario.music.model.equalizer;

import android.content.DialogInterface;

import com.lb.library.dialog.CommonDialogParams;

/**
 * OK of the help dialog: closes it.
 */
final class HelpClickListener implements DialogInterface.OnClickListener {
	HelpClickListener(EqualizerMenu equalizermenu, CommonDialogParams params) {
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
