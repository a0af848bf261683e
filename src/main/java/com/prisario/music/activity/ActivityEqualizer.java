/*
 * Builds the equalizer sliders at runtime and keeps them in step with EqualizerMenu, which applies
 * every change. onCreate adds one bar per engine band, followed by bass, virtualizer and volume
 * bars, and then loads the current preset and reverb into them. User drags flow through
 * onProgressChanged into the menu. onPresetChanged and onReverbChanged are public so that callers
 * can refresh the views after a preset or reverb is picked elsewhere. Reset reloads both views
 * itself.
 */
package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.equalizer.EqualizerEngine;
import com.prisario.music.model.equalizer.EqualizerMenu;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The equalizer screen: on/off, one slider per band, bass, virtualizer, volume, the preset and
 * reverb lists, reset, save and editing of the user presets, all through EqualizerMenu.
 */
public class ActivityEqualizer extends BaseActivity
		implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {
	private EqualizerMenu menu;
	private EqualizerEngine engine;
	private TextView presetView;
	private TextView reverbView;
	private SeekBar bassBar;
	private SeekBar virtualizerBar;
	private SeekBar volumeBar;
	/**
	 * Band bars in engine band order, so a bar's index here is the band number passed to the
	 * engine and to setBandGain.
	 */
	private final List<SeekBar> bandBars = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_equalizer);
		menu = new EqualizerMenu(this);
		engine = EqualizerEngine.getInstance();
		View titleLayout = findViewById(R.id.main_title_layout);
		setActionBarHeight(titleLayout);
		titleLayout.setBackgroundColor(MyApplication.instance.skin.getTitleBarColor());
		for (int id : new int[]{R.id.equalizer_back, R.id.equalizer_help, R.id.equalizer_effect, R.id.equalizer_reset,
				R.id.equalizer_save, R.id.equalizer_edit, R.id.equalizer_reverb_layout})
			findViewById(id).setOnClickListener(this);
		presetView = findViewById(R.id.equalizer_preset_name);
		reverbView = findViewById(R.id.equalizer_reverb_name);
		for (int i = 0; i < engine.getNumberOfBands(); i++) {
			int hz = engine.getCenterFreq(i);
			// Frequencies below 1000 are labelled as they are, and the rest are divided by 1000;
			// for example, 2500 is labelled "2.5 kHz" and 1000 is labelled "1.0 kHz". Band bars
			// get NO_ID and are told apart by reference.
			bandBars.add(addBar(hz < 1000 ? hz + " Hz" : hz / 1000F + " kHz", View.NO_ID, menu.getBandRange()));
		}
		bassBar = addBar(getString(R.string.equalizer_bass), R.id.equalizer_bass, 1000);
		virtualizerBar = addBar(getString(R.string.equalizer_virtualizer), R.id.equalizer_virtualizer, 1000);
		volumeBar = addBar(getString(R.string.equalizer_volume), R.id.equalizer_volume, 100);
		// Called only after all bars exist, because it sets every bar's progress.
		onPresetChanged(menu.getCurrentPreset().name);
		onReverbChanged(menu.getCurrentReverbName());
		CompoundButton enableSwitch = findViewById(R.id.equalizer_switch);
		enableSwitch.setChecked(menu.isEnabled());
		enableSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * Appends a label and a bar to the equalizer_bands layout in call order, so the bands come
	 * first and then bass, virtualizer and volume.
	 */
	private SeekBar addBar(String label, int id, int max) {
		LinearLayout bars = findViewById(R.id.equalizer_bands);
		TextView text = new TextView(this);
		text.setText(label);
		bars.addView(text);
		SeekBar bar = new SeekBar(this);
		bar.setId(id);
		bar.setMax(max);
		bar.setOnSeekBarChangeListener(this);
		bars.addView(bar);
		return bar;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Volume is re-read on every resume and rounded up to the bar's 0–100 scale; for example,
		// 0.555 shows as 56.
		volumeBar.setProgress((int) Math.ceil(menu.getVolume() * 100));
	}

	/**
	 * Shows the current preset's name and its values.
	 */
	public void onPresetChanged(String name) {
		presetView.setText(name);
		for (int i = 0; i < bandBars.size(); i++)
			bandBars.get(i).setProgress(engine.getBandLevel(i) + engine.getMaxBandLevel());
		// Strengths are kept as fractions and shown on a 0–1000 scale; for example, 0.25 shows as
		// 250.
		bassBar.setProgress(Math.round(menu.getBassStrength() * 1000));
		virtualizerBar.setProgress(Math.round(menu.getVirtualizerStrength() * 1000));
	}

	public void onReverbChanged(String name) {
		reverbView.setText(name);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		menu.setEnabled(isChecked);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress calls from onPresetChanged and onResume also land here, and this check stops
		// them from being written back to the menu.
		if (!fromUser)
			return;
		if (seekBar == volumeBar) {
			menu.setVolume(progress / 100F);
			// Volume changes skip the preset-name refresh below.
			return;
		}
		if (seekBar == bassBar)
			menu.setBassStrength(progress / 1000D);
		else if (seekBar == virtualizerBar)
			menu.setVirtualizerStrength(progress / 1000D);
		else
			menu.setBandGain(bandBars.indexOf(seekBar), progress / (float) menu.getBandRange());
		// Re-reads the preset name, since the menu's current preset may differ after an edit.
		presetView.setText(menu.getCurrentPreset().name);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.equalizer_back) {
			onBackPressed();
		} else if (id == R.id.equalizer_help) {
			menu.showHelpDialog();
		} else if (id == R.id.equalizer_effect) {
			menu.showEffectMenu();
		} else if (id == R.id.equalizer_reverb_layout) {
			menu.showReverbMenu();
		} else if (id == R.id.equalizer_reset) {
			// After a reset, both the sliders and the labels are reloaded from the menu.
			menu.reset();
			onPresetChanged(menu.getCurrentPreset().name);
			onReverbChanged(menu.getCurrentReverbName());
		} else if (id == R.id.equalizer_save) {
			menu.showSaveDialog(menu.getCurrentPreset());
		} else if (id == R.id.equalizer_edit) {
			menu.showPresetSelector();
		}
	}
}
