/*
 * OK handler of the help dialog, which only dismisses through its parent.
 */
package com.prisario.music.model.equalizer;

import com.lb.library.dialog.CommonDialogParams;

/**
 * OK of the help dialog: closes it.
 */
final class HelpClickListener extends CancelClickListener {
	HelpClickListener(EqualizerMenu equalizermenu, CommonDialogParams params) {
		super(equalizermenu);
	}
}
