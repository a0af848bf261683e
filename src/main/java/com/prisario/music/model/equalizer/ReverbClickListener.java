/*
 * Item-click handler for the reverb list: it closes the list, sets the tapped position as the
 * reverb preset and reports that name.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

import java.util.List;

/**
 * The position picked from showReverbMenu is the PresetReverb preset to use.
 */
final class ReverbClickListener implements AdapterView.OnItemClickListener {
	final EqualizerMenu owner;
	private final ListDialogParams menu;
	private final List names;

	ReverbClickListener(EqualizerMenu equalizermenu, ListDialogParams listDialogParams, List list) {
		owner = equalizermenu;
		menu = listDialogParams;
		names = list;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ListDialog.dismiss(owner.activity, menu);
		// The position is used directly as the PresetReverb value, so the names list must follow
		// preset order starting at none.
		owner.engine.setReverbIndex(i);
		owner.activity.onReverbChanged((String) names.get(i));
	}
}
