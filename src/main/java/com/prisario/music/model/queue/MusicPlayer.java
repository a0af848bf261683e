package com.prisario.music.model.queue;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import com.prisario.music.entity.Music;
import com.prisario.music.model.equalizer.EqualizerEngine;
import com.prisario.music.service.MusicPlayService;

/**
 * The one MediaPlayer of the app, reused for every song so its audio session (and the equalizer
 * on it) stays. The end of a song and a playback error go to MusicPlayService.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	public int sessionId;
	private final Context context;
	private final MediaPlayer mediaPlayer;
	/** The song prepared in the MediaPlayer, null when none is. */
	private Music music;

	public MusicPlayer(Context context) {
		this.context = context.getApplicationContext();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build());
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		sessionId = mediaPlayer.getAudioSessionId();
		EqualizerEngine.getInstance().setSessionId(sessionId);
	}

	/** Prepares the song's file and starts it; false when the file cannot be played. */
	public boolean play(Music song) {
		music = null;
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(song.getPath());
			mediaPlayer.prepare();
			mediaPlayer.start();
			music = song;
		} catch (Exception e) {
			mediaPlayer.reset();
		}
		return music != null;
	}

	/** True when song is the one prepared, playing or paused. */
	public boolean isLoaded(Music song) {
		return music != null && music.equals(song);
	}

	public boolean isPlaying() {
		try {
			return music != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** The position in ms, 0 when no song is prepared. */
	public int getPosition() {
		if (music == null)
			return 0;
		try {
			return mediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public void pause() {
		if (isPlaying())
			mediaPlayer.pause();
	}

	/** Continues the prepared song (from its start once it has ended). */
	public boolean resume() {
		if (music == null)
			return false;
		mediaPlayer.start();
		return true;
	}

	public void seekTo(int ms) {
		if (music != null)
			mediaPlayer.seekTo(ms);
	}

	/** Drops the prepared song. */
	public void stop() {
		music = null;
		mediaPlayer.reset();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (music != null)
			MusicPlayService.onCompletion(context);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		MusicPlayService.onError(context);
		return true;
	}
}
