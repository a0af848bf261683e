/*
 * Connects the equalizer screen to EqualizerEngine, the stream-music volume and the preset store
 * in ConfigManager. Sliders and switches go straight through to the engine or the AudioManager.
 * Menus and dialogs are built from one shared style, and their choices go to listener classes that
 * get this object as owner. Those listeners reach back through the package-visible activity and
 * engine fields to change presets and refresh the screen. Values from the engine, such as band
 * levels, are turned into 0..1 fractions for the UI and back again.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.widget.EditText;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.entity.Preset;
import com.prisario.music.model.data.ConfigManager;
import com.lb.library.DisplayUtil;
import com.lb.library.DpUtil;
import com.lb.library.SelectorUtil;
import com.lb.library.dialog.CommonDialog;
import com.lb.library.dialog.CommonDialogParams;
import com.lb.library.dialog.ListDialog;
import com.lb.library.dialog.ListDialogParams;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class EqualizerMenu {
	/**
	 * Loaded once in the constructor from the same array resource that showReverbMenu lists, so a
	 * reverb index means the same entry in both places.
	 */
	private String[] reverbNames;
	/**
	 * Package-visible so the click listeners can show toasts and call onPresetChanged on the
	 * screen.
	 */
	ActivityEqualizer activity;
	EqualizerEngine engine;
	private AudioManager audioManager;
	/**
	 * Read once in the constructor and used as the scale for getVolume and setVolume.
	 */
	private int maxVolume;

	public EqualizerMenu(ActivityEqualizer activityequalizer) {
		activity = activityequalizer;
		// STREAM_MUSIC is the stream getVolume and setVolume use. maxVolume is read once here.
		audioManager = (AudioManager) activityequalizer.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		engine = EqualizerEngine.getInstance();
		reverbNames = activityequalizer.getResources().getStringArray(
				R.array.reverb_names);
	}

	/**
	 * Builds the shared list-dialog style with the given title and items. Callers then set
	 * onItemClickListener, and selectedIndex if needed, before ListDialog.show.
	 */
	private ListDialogParams buildMenu(String s, List list) {
		ActivityEqualizer activityequalizer = activity;
		ListDialogParams menu = new ListDialogParams();
		menu.width = DisplayUtil.getDialogWidth(activityequalizer);
		menu.items = list;
		menu.height = -2;
		menu.titleTextSize = DpUtil.dp2px(activityequalizer, 20F);
		menu.buttonTextSize = DpUtil.dp2px(activityequalizer, 16F);
		menu.itemTextSize = DpUtil.dp2px(activityequalizer, 16F);
		menu.background = new ColorDrawable(-1);
		menu.dividerColor = Color.TRANSPARENT;
		menu.itemTextColor = 0xff666666;
		menu.selectedColor = 0xff1a9ef1;
		menu.cancelable = true;
		menu.canceledOnTouchOutside = true;
		menu.dimAmount = 0.35F;
		menu.negativeButtonBackground = SelectorUtil.createSelector(0, 0x1a1a9ef1);
		menu.negativeButtonTextColor = 0xff1a9ef1;
		menu.positiveButtonBackground = SelectorUtil.createSelector(0, 0x1a1a9ef1);
		menu.positiveButtonTextColor = 0xff1a9ef1;
		menu.titleColor = Color.BLACK;
		menu.background = activity.getResources().getDrawable(R.drawable.popup_menu_bg);
		menu.title = s;
		return menu;
	}

	/**
	 * Builds the shared style for single-message or input dialogs. Callers fill in the title, the
	 * content or message, and the buttons.
	 */
	private CommonDialogParams createDialog() {
		ActivityEqualizer activityequalizer = activity;
		CommonDialogParams contextDialogBuilder = new CommonDialogParams();
		contextDialogBuilder.width = DisplayUtil.getDialogWidth(activityequalizer);
		contextDialogBuilder.height = -2;
		contextDialogBuilder.background = new ColorDrawable(-1);
		contextDialogBuilder.cancelable = true;
		contextDialogBuilder.titleTextSize = DpUtil.dp2px(activityequalizer, 20F);
		contextDialogBuilder.messageTextSize = DpUtil.dp2px(activityequalizer, 16F);
		contextDialogBuilder.buttonTextSize = DpUtil.dp2px(activityequalizer, 16F);
		contextDialogBuilder.canceledOnTouchOutside = true;
		contextDialogBuilder.dimAmount = 0.35F;
		contextDialogBuilder.messageTextColor = 0xff666666;
		contextDialogBuilder.negativeButtonBackground = SelectorUtil.createSelector(0, 0x1a1a9ef1);
		contextDialogBuilder.negativeButtonTextColor = 0xff1a9ef1;
		contextDialogBuilder.positiveButtonBackground = SelectorUtil.createSelector(0, 0x1a1a9ef1);
		contextDialogBuilder.positiveButtonTextColor = 0xff1a9ef1;
		contextDialogBuilder.titleColor = Color.BLACK;
		contextDialogBuilder.background = activity.getResources().getDrawable(R.drawable.popup_menu_bg);
		contextDialogBuilder.cancelable = true;
		contextDialogBuilder.negativeButtonTextColor = 0xff1a9ef1;
		contextDialogBuilder.positiveButtonTextColor = 0xff1a9ef1;
		contextDialogBuilder.titleColor = Color.BLACK;
		return contextDialogBuilder;
	}

	/**
	 * Returns the music stream volume as a fraction of its maximum. The int is cast to float
	 * before dividing, so 7 of 15 gives about 0.467 instead of 0.
	 */
	public final float getVolume() {
		return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
	}

	public final void setBassStrength(double d) {
		engine.setBassStrength(d);
	}

	/**
	 * Reverses getVolume: the fraction is scaled by maxVolume and truncated, so 0.5 with a maximum
	 * of 15 sets step 7. Flags 0 requests no extra UI or sound.
	 */
	public final void setVolume(float f) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (f * maxVolume), 0);
	}

	/**
	 * Maps a 0..1 fraction to the engine's symmetric band range. With a maximum level of 1500, the
	 * range is 3000, so 0 gives -1500, 0.5 gives 0 and 1 gives 1500.
	 */
	public final void setBandGain(int i, float f) {
		engine.setBandLevel(i, (int) (f * getBandRange()) - engine.getMaxBandLevel());
	}

	public final void applyPreset(Preset preset2) {
		engine.updatePreset(preset2);
	}

	/**
	 * The item order must match EditMenuItemClickListener: rename at 0, delete at 1. When flag is
	 * false only rename is listed, so delete can't be picked.
	 */
	protected final void showPresetMenu(Preset preset2, boolean flag) {
		List arraylist = new ArrayList(2);
		arraylist.add(activity.getString(R.string.equize_edit_rename));
		if (flag)
			arraylist.add(activity.getString(R.string.equize_edit_delete));
		ListDialogParams menu = buildMenu(activity.getString(R.string.equize_edit), arraylist);
		menu.onItemClickListener = new EditMenuItemClickListener(this, menu, preset2);
		ListDialog.show(activity, menu);
	}

	public final void setEnabled(boolean flag) {
		engine.setEnabled(flag, true);
	}

	public final void setVirtualizerStrength(double d) {
		engine.setVirtualizerStrength(d);
	}

	/**
	 * The field starts with the current name and the cursor at its end. A null name puts the
	 * cursor at 0. RenamePresetClickListener checks and applies the new name.
	 */
	protected final void showRenameDialog(Preset preset2) {
		EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
		editText.setText(preset2.name);
		editText.setSelection(preset2.name != null ? preset2.name.length() : 0);

		CommonDialogParams builder = createDialog();
		builder.title = activity.getString(R.string.equize_edit_rename);
		builder.contentView = editText;
		RenamePresetClickListener okListener = new RenamePresetClickListener(this, editText, preset2);
		CancelClickListener cancelListener = new CancelClickListener(this);
		builder.positiveText = activity.getString(R.string.ok);
		builder.positiveListener = okListener;
		builder.negativeText = activity.getString(R.string.cancel);
		builder.negativeListener = cancelListener;
		CommonDialog.show(activity, builder);
	}

	public final boolean isEnabled() {
		return engine.settings.isEnabled();
	}

	public final Preset getCurrentPreset() {
		return engine.getCurrentPreset();
	}

	/**
	 * Asks for a name for the given preset. SavePresetClickListener checks the name and adds the
	 * preset. The cancel listener also gets the params object.
	 */
	public final void showSaveDialog(Preset preset2) {
		EditText editText = (EditText) activity.getLayoutInflater().inflate(R.layout.layout_edittext, null);
		CommonDialogParams builder = createDialog();
		builder.title = activity.getString(R.string.equize_save);
		builder.contentView = editText;
		SavePresetClickListener okListener = new SavePresetClickListener(this, editText, preset2);
		SaveCancelClickListener cancelListener = new SaveCancelClickListener(this, builder);
		builder.positiveText = activity.getString(R.string.ok);
		builder.positiveListener = okListener;
		builder.negativeText = activity.getString(R.string.cancel);
		builder.negativeListener = cancelListener;
		CommonDialog.show(activity, builder);
	}

	public final void reset() {
		engine.reset();
	}

	/**
	 * reverbNames is indexed by the reverb index, which must fall within the array.
	 */
	public final String getCurrentReverbName() {
		return reverbNames[engine.settings.getReverbIndex()];
	}

	/**
	 * Twice the engine maximum, because levels run from -max to +max. setBandGain relies on this
	 * to center its mapping.
	 */
	public final int getBandRange() {
		return engine.getMaxBandLevel() * 2;
	}

	public final float getBassStrength() {
		return engine.getBassStrength();
	}

	public final float getVirtualizerStrength() {
		return engine.getVirtualizerStrength();
	}

	public final void showPresetSelector() {
		// Only user presets are listed. The names are added in the same order, so a tapped
		// position indexes the same Preset in the list given to SelectPresetClickListener.
		ArrayList arraylist = ConfigManager.getInstance().getUserPresets();
		List arraylist1 = new ArrayList(arraylist.size());
		for (int i = 0; i < arraylist.size(); i++)
			arraylist1.add(((Preset) arraylist.get(i)).name);

		ListDialogParams menu = buildMenu(activity.getString(R.string.equize_edit), arraylist1);
		menu.onItemClickListener = new SelectPresetClickListener(this, menu, arraylist);
		ListDialog.show(activity, menu);
	}

	public final void showReverbMenu() {
		// Same array resource as reverbNames, so positions here match getCurrentReverbName.
		List list = Arrays.asList(activity.getResources().getStringArray(
				R.array.reverb_names));
		ListDialogParams menu = buildMenu(activity.getString(R.string.equize_reverb_msg), list);
		// Marks the reverb that is active now.
		menu.selectedIndex = engine.settings.getReverbIndex();
		menu.onItemClickListener = new ReverbClickListener(this, menu, list);
		ListDialog.show(activity, menu);
	}

	/**
	 * Lists all presets by name and preselects the current one. If no name matches, or the current
	 * name is null, the first entry is selected.
	 */
	public final void showEffectMenu() {
		ArrayList arraylist = ConfigManager.getInstance().getAllPresets();
		List arraylist1 = new ArrayList(arraylist.size());
		String s = engine.getCurrentPreset().name;
		int i = 0;
		// Preselect the entry whose name matches the current preset
		for (int j = 0; j < arraylist.size(); j++) {
			arraylist1.add(((Preset) arraylist.get(j)).name);
			// The loop does not stop at a match, so with duplicate names the last one wins: with
			// names A, B, A and current A, index 2 is selected.
			if (s != null && s.equals(((Preset) arraylist.get(j)).name))
				i = j;
		}

		ListDialogParams menu = buildMenu(activity.getString(R.string.equize_effect_msg), arraylist1);
		// The listener gets the starting index and the full preset list, in the same order as the
		// names shown.
		menu.onItemClickListener = new EffectClickListener(this, i, menu, arraylist);
		menu.selectedIndex = i;
		ListDialog.show(activity, menu);
	}

	/**
	 * A dialog with only an OK button that shows the equalizer failure tip.
	 */
	public final void showHelpDialog() {
		CommonDialogParams dialogParams = createDialog();
		dialogParams.title = activity.getString(R.string.help);
		dialogParams.message = activity.getString(R.string.equize_failed_tip);
		HelpClickListener okListener = new HelpClickListener(this, dialogParams);
		dialogParams.positiveText = activity.getString(R.string.ok);
		dialogParams.positiveListener = okListener;
		CommonDialog.show(activity, dialogParams);
	}
}
