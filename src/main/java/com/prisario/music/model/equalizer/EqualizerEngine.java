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
 * Keeps the equalizer settings (kept in SharedPreferences) and applies them through
 * android.media.audiofx to the player's audio session.
 */
public final class EqualizerEngine {
	private static final int DEFAULT_MAX_LEVEL = 1500;
	private static final int[] DEFAULT_CENTER_FREQS = {60, 230, 910, 3600, 14000};
	private static final int MAX_STRENGTH = 1000;

	private static EqualizerEngine instance;
	private static MyApplication owner;

	final Settings settings;
	private Equalizer equalizer;
	private BassBoost bassBoost;
	private Virtualizer virtualizer;
	private PresetReverb reverb;
	private int maxLevel = DEFAULT_MAX_LEVEL;
	private int[] centerFreqs = DEFAULT_CENTER_FREQS;

	public static synchronized EqualizerEngine getInstance() {
		if (instance == null || owner != MyApplication.instance) {
			owner = MyApplication.instance;
			instance = new EqualizerEngine(owner);
		}
		return instance;
	}

	private EqualizerEngine(Context context) {
		settings = new Settings(context.getSharedPreferences("equalizer", Context.MODE_PRIVATE));
		if (settings.presetName == null)
			settings.presetName = context.getString(R.string.equalizer_normal);
	}

	/**
	 * Releases the effects of the previous session, creates them for this one and applies the
	 * settings. Each effect that the device cannot make is left out.
	 */
	public void setSessionId(int id) {
		releaseEffects();
		try {
			equalizer = new Equalizer(0, id);
			short[] range = equalizer.getBandLevelRange();
			maxLevel = range[1];
			int bands = equalizer.getNumberOfBands();
			centerFreqs = new int[bands];
			for (short i = 0; i < bands; i++)
				centerFreqs[i] = equalizer.getCenterFreq(i) / 1000;
			if (settings.bandLevels.length != bands) {
				settings.bandLevels = Arrays.copyOf(settings.bandLevels, bands);
				settings.save();
			}
		} catch (RuntimeException e) {
			releaseEqualizer();
		}
		try {
			bassBoost = new BassBoost(0, id);
		} catch (RuntimeException e) {
			bassBoost = null;
		}
		try {
			virtualizer = new Virtualizer(0, id);
		} catch (RuntimeException e) {
			virtualizer = null;
		}
		try {
			reverb = new PresetReverb(0, id);
		} catch (RuntimeException e) {
			reverb = null;
		}
		applyAll();
	}

	private void releaseEqualizer() {
		if (equalizer != null)
			equalizer.release();
		equalizer = null;
		maxLevel = DEFAULT_MAX_LEVEL;
		centerFreqs = DEFAULT_CENTER_FREQS;
	}

	private void releaseEffects() {
		releaseEqualizer();
		if (bassBoost != null)
			bassBoost.release();
		if (virtualizer != null)
			virtualizer.release();
		if (reverb != null)
			reverb.release();
		bassBoost = null;
		virtualizer = null;
		reverb = null;
	}

	private void applyAll() {
		for (int i = 0; i < settings.bandLevels.length; i++)
			applyBand(i);
		applyBass();
		applyVirtualizer();
		applyReverb();
		applyEnabled();
	}

	private void applyEnabled() {
		boolean on = settings.enabled;
		try {
			if (equalizer != null)
				equalizer.setEnabled(on);
			if (bassBoost != null)
				bassBoost.setEnabled(on);
			if (virtualizer != null)
				virtualizer.setEnabled(on);
			if (reverb != null)
				reverb.setEnabled(on && settings.reverbIndex != PresetReverb.PRESET_NONE);
		} catch (RuntimeException e) {
			// The effect engine went away; the settings stay for the next session.
		}
	}

	private void applyBand(int band) {
		if (equalizer == null || band >= centerFreqs.length)
			return;
		try {
			equalizer.setBandLevel((short) band, (short) clampLevel(settings.bandLevels[band]));
		} catch (RuntimeException e) {
			// Left at the device's level.
		}
	}

	private void applyBass() {
		try {
			if (bassBoost != null && bassBoost.getStrengthSupported())
				bassBoost.setStrength((short) settings.bass);
		} catch (RuntimeException e) {
			// Left at the device's strength.
		}
	}

	private void applyVirtualizer() {
		try {
			if (virtualizer != null && virtualizer.getStrengthSupported())
				virtualizer.setStrength((short) settings.virtualizer);
		} catch (RuntimeException e) {
			// Left at the device's strength.
		}
	}

	private void applyReverb() {
		try {
			if (reverb != null) {
				reverb.setPreset((short) settings.reverbIndex);
				reverb.setEnabled(settings.enabled && settings.reverbIndex != PresetReverb.PRESET_NONE);
			}
		} catch (RuntimeException e) {
			// Left at the device's preset.
		}
	}

	private int clampLevel(int level) {
		return Math.max(-maxLevel, Math.min(maxLevel, level));
	}

	public int getMaxBandLevel() {
		return maxLevel;
	}

	public int getNumberOfBands() {
		return settings.bandLevels.length;
	}

	/**
	 * Centre frequency of the band in Hz.
	 */
	public int getCenterFreq(int band) {
		return band < centerFreqs.length ? centerFreqs[band] : 0;
	}

	public int getBandLevel(int band) {
		return clampLevel(settings.bandLevels[band]);
	}

	/**
	 * level in millibels.
	 */
	public void setBandLevel(int band, int level) {
		if (band < 0 || band >= settings.bandLevels.length)
			return;
		settings.bandLevels[band] = clampLevel(level);
		markCustom();
		applyBand(band);
		settings.save();
	}

	/**
	 * The values no longer match a named preset.
	 */
	private void markCustom() {
		settings.presetId = 0;
		settings.presetName = MyApplication.instance.getString(R.string.equalizer_custom);
	}

	public float getBassStrength() {
		return settings.bass / (float) MAX_STRENGTH;
	}

	/**
	 * d is a 0..1 fraction of the full strength.
	 */
	public void setBassStrength(double d) {
		settings.bass = toStrength(d);
		markCustom();
		applyBass();
		settings.save();
	}

	public float getVirtualizerStrength() {
		return settings.virtualizer / (float) MAX_STRENGTH;
	}

	public void setVirtualizerStrength(double d) {
		settings.virtualizer = toStrength(d);
		markCustom();
		applyVirtualizer();
		settings.save();
	}

	private static int toStrength(double d) {
		return (int) Math.round(Math.max(0D, Math.min(1D, d)) * MAX_STRENGTH);
	}

	/**
	 * index is a PresetReverb preset (0 none .. 6 plate), the position in the reverb names.
	 */
	public void setReverbIndex(int index) {
		settings.reverbIndex = index;
		applyReverb();
		settings.save();
	}

	/**
	 * save keeps the choice across restarts.
	 */
	public void setEnabled(boolean enabled, boolean save) {
		settings.enabled = enabled;
		applyEnabled();
		if (save)
			settings.save();
	}

	/**
	 * Flat bands, no bass, virtualizer or reverb.
	 */
	public void reset() {
		Arrays.fill(settings.bandLevels, 0);
		settings.bass = 0;
		settings.virtualizer = 0;
		settings.reverbIndex = PresetReverb.PRESET_NONE;
		settings.presetId = 0;
		settings.presetName = MyApplication.instance.getString(R.string.equalizer_normal);
		applyAll();
		settings.save();
	}

	/**
	 * A copy of the settings as a preset: its name, its id (0 unless it is a saved user preset),
	 * the band levels in millibels and the bass and virtualizer strengths.
	 */
	public Preset getCurrentPreset() {
		Preset preset = new Preset(settings.presetName, settings.bandLevels.clone());
		preset.id = settings.presetId;
		preset.bass = settings.bass;
		preset.virtualizer = settings.virtualizer;
		return preset;
	}

	/**
	 * Stores a user preset's name and makes the preset the current one, applying its values.
	 */
	public void updatePreset(Preset preset) {
		if (preset.id > 0)
			ConfigManager.getInstance().renamePreset(preset, preset.name);
		use(preset);
	}

	/**
	 * Saves the preset as a new user preset and makes it the current one.
	 */
	public void addPreset(Preset preset) {
		ConfigManager.getInstance().savePreset(preset);
		use(preset);
	}

	/**
	 * Deletes a user preset; when it was the current one the levels stay under the custom name.
	 */
	public void deletePreset(Preset preset) {
		ConfigManager.getInstance().deletePreset(preset);
		if (preset.id > 0 && preset.id == settings.presetId) {
			markCustom();
			settings.save();
		}
	}

	private void use(Preset preset) {
		settings.presetId = preset.id;
		settings.presetName = preset.name;
		int[] levels = preset.bands;
		for (int i = 0; i < settings.bandLevels.length; i++) {
			settings.bandLevels[i] = levels != null && i < levels.length ? clampLevel(levels[i]) : 0;
			applyBand(i);
		}
		settings.bass = Math.max(0, Math.min(MAX_STRENGTH, preset.bass));
		settings.virtualizer = Math.max(0, Math.min(MAX_STRENGTH, preset.virtualizer));
		applyBass();
		applyVirtualizer();
		settings.save();
	}

	/**
	 * The kept equalizer state.
	 */
	static final class Settings {
		private final SharedPreferences prefs;
		boolean enabled;
		int reverbIndex;
		int bass;
		int virtualizer;
		int[] bandLevels;
		String presetName;
		int presetId;

		Settings(SharedPreferences prefs) {
			this.prefs = prefs;
			enabled = prefs.getBoolean("enabled", false);
			reverbIndex = prefs.getInt("reverb", PresetReverb.PRESET_NONE);
			bass = prefs.getInt("bass", 0);
			virtualizer = prefs.getInt("virtualizer", 0);
			presetName = prefs.getString("preset_name", null);
			presetId = prefs.getInt("preset_id", 0);
			String bands = prefs.getString("bands", null);
			if (bands == null || bands.isEmpty()) {
				bandLevels = new int[DEFAULT_CENTER_FREQS.length];
			} else {
				String[] parts = bands.split(",");
				bandLevels = new int[parts.length];
				for (int i = 0; i < parts.length; i++)
					bandLevels[i] = Integer.parseInt(parts[i]);
			}
		}

		public boolean isEnabled() {
			return enabled;
		}

		public int getReverbIndex() {
			return reverbIndex;
		}

		void save() {
			StringBuilder bands = new StringBuilder();
			for (int i = 0; i < bandLevels.length; i++) {
				if (i > 0)
					bands.append(',');
				bands.append(bandLevels[i]);
			}
			prefs.edit()
					.putBoolean("enabled", enabled)
					.putInt("reverb", reverbIndex)
					.putInt("bass", bass)
					.putInt("virtualizer", virtualizer)
					.putString("preset_name", presetName)
					.putInt("preset_id", presetId)
					.putString("bands", bands.toString())
					.apply();
		}
	}
}
