package com.prisario.music.model.equalizer;

import android.media.audiofx.Visualizer;

/**
 * Captures the waveform of an audio session through android.media.audiofx.Visualizer and hands
 * each capture to the VisualizerView. A device that refuses the capture leaves it silent.
 */
public final class EqualizerEffect implements Visualizer.OnDataCaptureListener {
	private static final int CAPTURE_SIZE = 256;

	private Visualizer visualizer;
	private VisualizerView view;

	public EqualizerEffect(int sessionId) {
		try {
			visualizer = new Visualizer(sessionId);
			visualizer.setCaptureSize(CAPTURE_SIZE);
			visualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, true, false);
		} catch (RuntimeException e) {
			release();
		}
	}

	void setView(VisualizerView visualizerView) {
		view = visualizerView;
	}

	public void setEnabled(boolean enabled) {
		if (visualizer == null)
			return;
		try {
			visualizer.setEnabled(enabled);
		} catch (RuntimeException e) {
			// The capture stays as it was.
		}
		if (!enabled && view != null)
			view.setWaveform(null);
	}

	public void release() {
		if (visualizer != null)
			visualizer.release();
		visualizer = null;
	}

	@Override
	public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
		if (view != null)
			view.setWaveform(waveform);
	}

	@Override
	public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
	}
}
