/*
 * Wraps a Visualizer on one audio session and passes each waveform capture to the attached
 * VisualizerView. If construction fails, the visualizer stays null and every later call does
 * nothing. setView must be called before captures arrive, and release frees the native effect.
 */
package com.prisario.music.model.equalizer;

import android.media.audiofx.Visualizer;

/**
 * Captures the waveform of an audio session through android.media.audiofx.Visualizer and hands
 * each capture to the VisualizerView. A device that refuses the capture leaves it silent.
 */
public final class EqualizerEffect implements Visualizer.OnDataCaptureListener {
	private Visualizer visualizer;
	private VisualizerView view;

	public EqualizerEffect(int sessionId) {
		try {
			visualizer = new Visualizer(sessionId);
			// Asks for 256-byte captures, which is the waveform length VisualizerView draws.
			visualizer.setCaptureSize(256);
			// Half the device's maximum rate (in milliHertz), waveform captures on, FFT captures
			// off.
			visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
		} catch (RuntimeException e) {
			// Null marks the effect as unavailable; setEnabled and release check for it.
			visualizer = null;
		}
	}

	void setView(VisualizerView visualizerView) {
		view = visualizerView;
	}

	public void setEnabled(boolean enabled) {
		if (visualizer != null)
			visualizer.setEnabled(enabled);
	}

	public void release() {
		if (visualizer != null)
			visualizer.release();
	}

	@Override
	public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
		view.setWaveform(waveform);
	}

	@Override
	public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
	}
}
