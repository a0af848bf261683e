/*
 * Wraps a single MediaPlayer that is reused for every song. play resets the player through stop,
 * then loads, prepares and starts the file synchronously. The music field is set only when all of
 * that succeeds, so the position, seek and isPlaying methods report nothing otherwise. The audio
 * session id is read once in the constructor and handed to the equalizer engine. Completion and
 * errors are forwarded to MusicPlayService's static methods, and an error also stops the player
 * first.
 */
package com.prisario.music.model.queue;

import android.content.Context;
import android.media.MediaPlayer;

import com.prisario.music.entity.Music;
import com.prisario.music.model.equalizer.EqualizerEngine;
import com.prisario.music.service.MusicPlayService;

/**
 * The one MediaPlayer of the app, reused for every song so its audio session (and the equalizer
 * on it) stays. The end of a song and a playback error go to MusicPlayService.
 */
public class MusicPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	/**
	 * Set once, from the player created with this object.
	 */
	public int sessionId;
	private final Context context;
	private final MediaPlayer mediaPlayer = new MediaPlayer();
	/** The song prepared in the MediaPlayer, null when none is. */
	private Music music;

	public MusicPlayer(Context context) {
		this.context = context;
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		sessionId = mediaPlayer.getAudioSessionId();
		EqualizerEngine.getInstance().setSessionId(sessionId);
	}

	/** Prepares the song's file and starts it; false when it cannot be played. */
	public boolean play(Music song) {
		// stop clears music and resets the player to idle, so setDataSource can be called and a
		// failure below leaves music null.
		stop();
		try {
			mediaPlayer.setDataSource(song.getPath());
			// prepare blocks until the file is ready to play.
			mediaPlayer.prepare();
			mediaPlayer.start();
			// Assigned only after start returns, so any exception makes play return false.
			music = song;
		} catch (Exception e) {
			// reset returns the player to idle after a partial setup, so the next play starts
			// cleanly.
			mediaPlayer.reset();
		}
		return music != null;
	}

	/** True when song is the one prepared, playing or paused. */
	public boolean isLoaded(Music song) {
		return music != null && music.equals(song);
	}

	public boolean isPlaying() {
		return music != null && mediaPlayer.isPlaying();
	}

	public int getPosition() {
		// With nothing loaded this returns 0 instead of querying a reset player.
		return music == null ? 0 : mediaPlayer.getCurrentPosition();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	public void resume() {
		mediaPlayer.start();
	}

	public void seekTo(int ms) {
		if (music != null)
			mediaPlayer.seekTo(ms);
	}

	public void stop() {
		music = null;
		mediaPlayer.reset();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		MusicPlayService.onCompletion(context);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Stopping first means the service already sees nothing loaded when it handles the error.
		stop();
		MusicPlayService.onError(context);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}
}
