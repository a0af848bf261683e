/*
 * Item-click handler for the preset list dialog: it closes the list, makes the tapped preset
 * current through EqualizerMenu, then reports the name now in effect to the activity.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.entity.Preset;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;

import java.util.List;

/**
 * A preset picked from showEffectMenu becomes the current one.
 */
final class EffectClickListener implements AdapterView.OnItemClickListener {
	final EqualizerMenu owner;
	private final ListDialogParams menu;
	private final List presets;

	EffectClickListener(EqualizerMenu equalizermenu, int selected, ListDialogParams listDialogParams, List list) {
		owner = equalizermenu;
		menu = listDialogParams;
		presets = list;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ListDialog.dismiss(owner.activity, menu);
		// Position i indexes the same list the dialog shows, so the two must stay in the same
		// order.
		owner.applyPreset((Preset) presets.get(i));
		// The name is read back from the engine after applying it, so the activity gets exactly
		// what is now current.
		owner.activity.onPresetChanged(owner.getCurrentPreset().name);
	}
}
