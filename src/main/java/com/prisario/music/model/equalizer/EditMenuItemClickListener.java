/*
 * Handles a tap in the preset edit menu built by EqualizerMenu.showPresetMenu, after first closing
 * that menu. Position 0 opens the rename dialog. Position 1 deletes the preset through the engine,
 * shows a toast and reports the engine's current preset name back to the activity. Any other
 * position only closes the menu.
 */
package com.prisario.music.model.equalizer;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.music.entity.Preset;
import com.lb.library.ToastUtil;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;
import com.style.musicfree.player2018.music.musicstare.R;

final class EditMenuItemClickListener implements AdapterView.OnItemClickListener {
	final EqualizerMenu owner;
	private final ListDialogParams menu;
	private final Preset preset;
	
	EditMenuItemClickListener(EqualizerMenu equalizermenu, ListDialogParams listDialogParams, Preset preset2) {
		owner = equalizermenu;
		menu = listDialogParams;
		preset = preset2;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		ListDialog.dismiss(owner.activity, menu);
		if (i == 0)
			owner.showRenameDialog(preset);
		else if (i == 1) {
			owner.engine.deletePreset(preset);
			ToastUtil.show(owner.activity, R.string.equize_edit_delete_success);
			owner.activity.onPresetChanged(owner.engine.getCurrentPreset().name);
		}
	}
}
