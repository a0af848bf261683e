/*
 * Cancel handler of the save dialog, which dismisses without storing anything.
 */
package com.prisario.music.model.equalizer;

import com.lb.library.dialog.CommonDialogParams;

/**
 * Cancel of the save dialog: closes it and saves nothing.
 */
final class SaveCancelClickListener extends CancelClickListener {
	SaveCancelClickListener(EqualizerMenu equalizermenu, CommonDialogParams params) {
		super(equalizermenu);
	}
}
