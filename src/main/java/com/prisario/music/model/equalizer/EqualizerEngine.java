/*
 * Shared singleton that loads the equalizer state from the "equalizer" preferences file, keeps one
 * mutable current preset plus on/off and reverb settings, and pushes them to four audio effects.
 * setSessionId builds the effects for a session. Every setter changes the state and then calls
 * apply, which saves everything first and only then touches the effects if they exist.
 * Preset-changing setters go through setCustom, which switches the name to custom with id 0.
 */
package com.prisario.music.model.equalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Preset;
import com.prisario.music.model.data.ConfigManager;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.Arrays;

/**
 * Keeps the equalizer settings and the current preset (band levels in millibels, bass and
 * virtualizer strengths 0..1000) and applies them through android.media.audiofx to the player's
 * audio session.
 */
public final class EqualizerEngine {
	private static EqualizerEngine instance;

	/**
	 * Holds the on/off flag and the reverb preset, which stay in force across preset changes.
	 */
	final Settings settings = new Settings();
	private final MyApplication owner = MyApplication.instance;
	private final SharedPreferences prefs = owner.getSharedPreferences("equalizer", Context.MODE_PRIVATE);
	/**
	 * The band count comes from the saved "bands" key (5 if there is none); the constructor fills
	 * in the levels.
	 */
	private final Preset current = new Preset(prefs.getString("name", owner.getString(R.string.equalizer_normal)),
			new int[prefs.getInt("bands", 5)]);
	/**
	 * All four effects are null until setSessionId succeeds, and equalizer being null is the only
	 * check for the whole set.
	 */
	private Equalizer equalizer;
	private BassBoost bassBoost;
	private Virtualizer virtualizer;
	private PresetReverb reverb;

	public static synchronized EqualizerEngine getInstance() {
		// Rebuilt when MyApplication.instance has changed, so a new application object reloads its
		// state from preferences.
		if (instance == null || instance.owner != MyApplication.instance)
			instance = new EqualizerEngine();
		return instance;
	}

	private EqualizerEngine() {
		settings.enabled = prefs.getBoolean("enabled", false);
		settings.reverbIndex = prefs.getInt("reverb", 0);
		current.id = prefs.getInt("id", 0);
		current.bass = prefs.getInt("bass", 0);
		current.virtualizer = prefs.getInt("virtualizer", 0);
		for (int i = 0; i < current.bands.length; i++)
			current.bands[i] = prefs.getInt("band" + i, 0);
	}

	/**
	 * Moves the effects to this audio session.
	 */
	public void setSessionId(int id) {
		// Old effects are released only when equalizer is non-null, meaning an earlier setup
		// succeeded.
		if (equalizer != null) {
			equalizer.release();
			bassBoost.release();
			virtualizer.release();
			reverb.release();
		}
		try {
			equalizer = new Equalizer(0, id);
			bassBoost = new BassBoost(0, id);
			virtualizer = new Virtualizer(0, id);
			reverb = new PresetReverb(0, id);
			// Resizes the levels to the device's band count. For example, 5 saved levels on a
			// 10-band device leave bands 5 to 9 at 0, and extra saved levels are dropped.
			current.bands = Arrays.copyOf(current.bands, equalizer.getNumberOfBands());
		} catch (RuntimeException e) {
			// Any failed effect leaves the engine without effects, but apply still saves the
			// settings.
			equalizer = null;
		}
		apply();
	}

	/**
	 * Saves the settings and hands them to the effects, each change apart.
	 */
	private void apply() {
		// The state is saved before the effect check, so changes are kept even with no session.
		SharedPreferences.Editor editor = prefs.edit().putBoolean("enabled", settings.enabled)
				.putInt("reverb", settings.reverbIndex).putString("name", current.name).putInt("id", current.id)
				.putInt("bass", current.bass).putInt("virtualizer", current.virtualizer)
				.putInt("bands", current.bands.length);
		for (int i = 0; i < current.bands.length; i++)
			editor.putInt("band" + i, current.bands[i]);
		editor.apply();
		if (equalizer == null)
			return;
		boolean on = settings.enabled;
		// A change the device refuses is skipped.
		try {
			equalizer.setEnabled(on);
			// Levels go through getBandLevel, so they are clamped to the device range.
			for (int i = 0; i < current.bands.length; i++)
				equalizer.setBandLevel((short) i, (short) getBandLevel(i));
		} catch (RuntimeException e) {
		}
		try {
			bassBoost.setEnabled(on);
		} catch (RuntimeException e) {
		}
		try {
			bassBoost.setStrength((short) current.bass);
		} catch (RuntimeException e) {
		}
		try {
			virtualizer.setEnabled(on);
		} catch (RuntimeException e) {
		}
		try {
			virtualizer.setStrength((short) current.virtualizer);
		} catch (RuntimeException e) {
		}
		try {
			reverb.setPreset((short) settings.reverbIndex);
		} catch (RuntimeException e) {
		}
		try {
			// Reverb runs only when the engine is on and the preset is not PRESET_NONE.
			reverb.setEnabled(on && settings.reverbIndex != PresetReverb.PRESET_NONE);
		} catch (RuntimeException e) {
		}
	}

	/**
	 * The device's highest band level in millibels; the lowest is its negative.
	 */
	public int getMaxBandLevel() {
		// getBandLevelRange is {lowest, highest}. With no effect this returns 0, so getBandLevel
		// clamps every band to 0.
		return equalizer == null ? 0 : equalizer.getBandLevelRange()[1];
	}

	public int getNumberOfBands() {
		return current.bands.length;
	}

	/**
	 * In Hz.
	 */
	public int getCenterFreq(int band) {
		// The platform returns milliHertz; for example, 60000 becomes 60.
		return equalizer == null ? 0 : equalizer.getCenterFreq((short) band) / 1000;
	}

	public int getBandLevel(int band) {
		int max = getMaxBandLevel();
		// Clamps to ±max. With max 1500, a stored 2000 gives 1500 and a stored -1800 gives -1500;
		// the stored value itself is kept.
		return Math.max(-max, Math.min(max, current.bands[band]));
	}

	public void setBandLevel(int band, int level) {
		current.bands[band] = level;
		setCustom();
	}

	/**
	 * The values no longer match a named preset.
	 */
	private void setCustom() {
		// Id 0 marks levels that match no saved preset.
		current.id = 0;
		current.name = owner.getString(R.string.equalizer_custom);
		apply();
	}

	public float getBassStrength() {
		// Stored 0..1000; for example, 500 gives 0.5.
		return current.bass / 1000F;
	}

	/**
	 * fraction is a 0..1 fraction of the full strength.
	 */
	public void setBassStrength(double fraction) {
		// Rounds to the 0..1000 strength scale; for example, 0.25 becomes 250.
		current.bass = (int) Math.round(fraction * 1000);
		setCustom();
	}

	public float getVirtualizerStrength() {
		return current.virtualizer / 1000F;
	}

	public void setVirtualizerStrength(double fraction) {
		current.virtualizer = (int) Math.round(fraction * 1000);
		setCustom();
	}

	/**
	 * index is a PresetReverb preset (0 none .. 6 plate), the position in the reverb names.
	 */
	public void setReverbIndex(int index) {
		// Reverb lives in settings, not the preset, so changing it keeps the preset name.
		settings.reverbIndex = index;
		apply();
	}

	public void setEnabled(boolean enabled, boolean save) {
		settings.enabled = enabled;
		apply();
	}

	/**
	 * Flat bands, no bass, virtualizer or reverb.
	 */
	public void reset() {
		settings.reverbIndex = PresetReverb.PRESET_NONE;
		// Null bands make use() set every band to 0.
		use(new Preset(owner.getString(R.string.equalizer_normal), null));
	}

	public Preset getCurrentPreset() {
		// The bands are cloned, so changing the returned preset cannot change the current levels.
		Preset preset = new Preset(current.name, current.bands.clone());
		preset.id = current.id;
		preset.bass = current.bass;
		preset.virtualizer = current.virtualizer;
		return preset;
	}

	/**
	 * Makes the preset the current one.
	 */
	public void updatePreset(Preset preset) {
		use(preset);
	}

	/**
	 * Stores a user preset's name; the current preset takes it when it is that one.
	 */
	public void renamePreset(Preset preset) {
		ConfigManager.getInstance().renamePreset(preset, preset.name);
		// Matched by id, so the current preset follows a rename of the same stored preset.
		if (preset.id == current.id) {
			current.name = preset.name;
			apply();
		}
	}

	public void addPreset(Preset preset) {
		ConfigManager.getInstance().savePreset(preset);
		use(preset);
	}

	/**
	 * Deletes a user preset; when it was the current one the levels stay under the custom name.
	 */
	public void deletePreset(Preset preset) {
		ConfigManager.getInstance().deletePreset(preset);
		// The levels stay in place, but the name and id switch to custom because the stored preset
		// is gone.
		if (preset.id == current.id)
			setCustom();
	}

	private void use(Preset preset) {
		current.id = preset.id;
		current.name = preset.name;
		for (int i = 0; i < current.bands.length; i++)
			current.bands[i] = preset.bands != null && i < preset.bands.length ? preset.bands[i] : 0;
		current.bass = preset.bass;
		current.virtualizer = preset.virtualizer;
		apply();
	}

	/**
	 * On/off and the reverb preset.
	 */
	static final class Settings {
		boolean enabled;
		int reverbIndex;

		boolean isEnabled() {
			return enabled;
		}

		int getReverbIndex() {
			return reverbIndex;
		}
	}
}
