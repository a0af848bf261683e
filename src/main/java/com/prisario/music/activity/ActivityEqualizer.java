package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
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
	private static final int STRENGTH_STEPS = 1000;
	private static final int VOLUME_STEPS = 100;

	private EqualizerMenu menu;
	private EqualizerEngine engine;
	private Switch enableSwitch;
	private TextView presetView;
	private TextView reverbView;
	private SeekBar bassBar;
	private SeekBar virtualizerBar;
	private SeekBar volumeBar;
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
		findViewById(R.id.equalizer_back).setOnClickListener(this);
		findViewById(R.id.equalizer_help).setOnClickListener(this);
		findViewById(R.id.equalizer_effect).setOnClickListener(this);
		findViewById(R.id.equalizer_reset).setOnClickListener(this);
		findViewById(R.id.equalizer_save).setOnClickListener(this);
		findViewById(R.id.equalizer_edit).setOnClickListener(this);
		findViewById(R.id.equalizer_reverb_layout).setOnClickListener(this);

		enableSwitch = findViewById(R.id.equalizer_switch);
		presetView = findViewById(R.id.equalizer_preset_name);
		reverbView = findViewById(R.id.equalizer_reverb_name);
		bassBar = findViewById(R.id.equalizer_bass);
		virtualizerBar = findViewById(R.id.equalizer_virtualizer);
		volumeBar = findViewById(R.id.equalizer_volume);
		bassBar.setMax(STRENGTH_STEPS);
		virtualizerBar.setMax(STRENGTH_STEPS);
		volumeBar.setMax(VOLUME_STEPS);
		addBandBars((LinearLayout) findViewById(R.id.equalizer_bands));

		refreshViews();
		enableSwitch.setOnCheckedChangeListener(this);
		bassBar.setOnSeekBarChangeListener(this);
		virtualizerBar.setOnSeekBarChangeListener(this);
		volumeBar.setOnSeekBarChangeListener(this);
		for (SeekBar bar : bandBars)
			bar.setOnSeekBarChangeListener(this);
	}

	private void addBandBars(LinearLayout container) {
		int count = engine.getNumberOfBands();
		for (int i = 0; i < count; i++) {
			View row = getLayoutInflater().inflate(R.layout.item_equalizer_band, container, false);
			TextView label = row.findViewById(R.id.equalizer_band_freq);
			int hz = engine.getCenterFreq(i);
			if (hz >= 1000)
				label.setText(getString(R.string.equalizer_band_khz, hz / 1000F));
			else
				label.setText(getString(R.string.equalizer_band_hz, hz));
			SeekBar bar = row.findViewById(R.id.equalizer_band_bar);
			bar.setMax(menu.getBandRange());
			bandBars.add(bar);
			container.addView(row);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		volumeBar.setProgress((int) (menu.getVolume() * VOLUME_STEPS));
	}

	private void refreshViews() {
		boolean enabled = menu.isEnabled();
		enableSwitch.setChecked(enabled);
		onPresetChanged(menu.getCurrentPreset().name);
		reverbView.setText(menu.getCurrentPresetName());
		setEffectViewsEnabled(enabled);
	}

	private void refreshBands() {
		int max = engine.getMaxBandLevel();
		for (int i = 0; i < bandBars.size(); i++) {
			SeekBar bar = bandBars.get(i);
			bar.setMax(menu.getBandRange());
			bar.setProgress(engine.getBandLevel(i) + max);
		}
	}

	private void setEffectViewsEnabled(boolean enabled) {
		int[] ids = {R.id.equalizer_effect, R.id.equalizer_reset, R.id.equalizer_save,
				R.id.equalizer_reverb_layout, R.id.equalizer_bass, R.id.equalizer_virtualizer};
		for (int id : ids)
			findViewById(id).setEnabled(enabled);
		for (SeekBar bar : bandBars)
			bar.setEnabled(enabled);
	}

	/**
	 * Shows the current preset's name and its values.
	 */
	public void onPresetChanged(String name) {
		presetView.setText(name);
		refreshBands();
		bassBar.setProgress(Math.round(menu.getBassStrength() * STRENGTH_STEPS));
		virtualizerBar.setProgress(Math.round(menu.getVirtualizerStrength() * STRENGTH_STEPS));
	}

	public void onReverbChanged(String name) {
		reverbView.setText(name);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		menu.setEnabled(isChecked);
		setEffectViewsEnabled(isChecked);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser)
			return;
		if (seekBar == volumeBar) {
			menu.setVolume(progress / (float) VOLUME_STEPS);
			return;
		}
		if (seekBar == bassBar) {
			menu.setBassStrength(progress / (double) STRENGTH_STEPS);
		} else if (seekBar == virtualizerBar) {
			menu.setVirtualizerStrength(progress / (double) STRENGTH_STEPS);
		} else {
			menu.setBandGain(bandBars.indexOf(seekBar), progress / (float) menu.getBandRange());
		}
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
			menu.reset();
			refreshViews();
		} else if (id == R.id.equalizer_save) {
			menu.showSaveDialog(menu.getCurrentPreset());
		} else if (id == R.id.equalizer_edit) {
			menu.showPresetSelector();
		}
	}
}
