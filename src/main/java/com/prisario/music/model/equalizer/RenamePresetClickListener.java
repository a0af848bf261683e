/*
 * Handles OK in the rename dialog. It reads the typed name and refuses it with a toast if PathUtil
 * reports it invalid or ConfigManager already has a preset by that name. In both cases the preset
 * is left unchanged and the dialog is not dismissed here. A valid name closes the dialog, goes
 * through the engine's renamePreset and reaches the activity as the engine's current preset name.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;

import com.prisario.music.entity.Preset;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.util.PathUtil;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class RenamePresetClickListener implements DialogInterface.OnClickListener {
	final EqualizerMenu owner;
	private final EditText input;
	private final Preset preset;

	RenamePresetClickListener(EqualizerMenu equalizermenu, EditText edittext, Preset preset2) {
		owner = equalizermenu;
		input = edittext;
		preset = preset2;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		String s = input.getText().toString();
		if (PathUtil.isInvalidName(s))
			ToastUtil.show(owner.activity, R.string.equize_edit_input_error);
		else {
			if (ConfigManager.getInstance().hasPresetName(s))
				ToastUtil.show(owner.activity, R.string.name_exist);
			else {
				// Dismissed only on success, so after either error toast the user can correct the
				// name in the same dialog.
				dialoginterface.dismiss();
				// The name is set before renamePreset, so the engine receives the renamed object.
				preset.name = s;
				owner.engine.renamePreset(preset);
				owner.activity.onPresetChanged(owner.engine.getCurrentPreset().name);
				ToastUtil.show(owner.activity, R.string.equize_edit_rename_success);
			}
		}
	}
}
