/*
 * Handles OK in the save dialog with the same checks as renaming: an invalid or already-used name
 * gives a toast and keeps the dialog open. Otherwise it names the preset, adds it through the
 * engine and reports the new name to the activity directly. The engine is not asked for its
 * current preset first.
 */
package com.prisario.music.model.equalizer;

import android.content.DialogInterface;
import android.widget.EditText;

import com.prisario.music.entity.Preset;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.util.PathUtil;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

final class SavePresetClickListener implements DialogInterface.OnClickListener {
	final EqualizerMenu owner;
	private final EditText input;
	private final Preset preset;
	
	SavePresetClickListener(EqualizerMenu equalizermenu, EditText edittext, Preset preset2) {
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
				dialoginterface.dismiss();
				// The name must be set before addPreset so the preset is stored under the name
				// that was checked.
				preset.name = s;
				owner.engine.addPreset(preset);
				owner.activity.onPresetChanged(s);
				ToastUtil.show(owner.activity, R.string.equize_save_success);
			}
		}
	}
}
