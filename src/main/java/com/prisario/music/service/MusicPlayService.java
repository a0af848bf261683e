/*
 * Turns each request into an intent to this service. onStartCommand then reads the action, acts on
 * the shared queue and player, and sends the matching notices. Every path that changes playback
 * goes through playIndex or a notify helper, and notifyPlayState also makes DeskLrcService follow
 * the play state. onCompletion and onError are plain static calls, not intents.
 */
package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayStateListener;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.queue.MusicPlayer;
import com.prisario.music.model.queue.PlayMode;
import com.prisario.music.model.queue.PlayQueue;
import com.prisario.music.util.AppSettings;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Carries out the playback actions on MyApplication's queue and player and tells
 * MyApplication.instance.listeners. It keeps no state, so a fresh instance can take each intent.
 */
public class MusicPlayService extends Service {
	/**
	 * Key of the main extra; move requests also put the target position under "to".
	 */
	static final String EXTRA_VALUE = "value";

	public static void sendAction(Context ctx, String action) {
		ctx.startService(intent(ctx, action));
	}

	public static void sendAction(Context ctx, String action, int value) {
		ctx.startService(intent(ctx, action).putExtra(EXTRA_VALUE, value));
	}

	public static void sendAction(Context ctx, String action, Serializable value) {
		ctx.startService(intent(ctx, action).putExtra(EXTRA_VALUE, value));
	}

	private static Intent intent(Context ctx, String action) {
		return new Intent(ctx, MusicPlayService.class).setAction(action);
	}

	/** Plays the set from music, or from its start (a random song in the shuffle mode). */
	public static void play(Context ctx, MusicSet set, Music music) {
		ctx.startService(intent(ctx, "music_action_play").putExtra("set", set).putExtra(EXTRA_VALUE, music));
	}

	public static void playAt(Context ctx, int index) {
		sendAction(ctx, "music_action_play_at", index);
	}

	/** Adds a Music or every song of a MusicSet to the queue. */
	public static void enqueue(Context ctx, Serializable musicOrSet) {
		sendAction(ctx, "opraton_action_enqueue", musicOrSet);
	}

	public static void removeMusic(Context ctx, Music music) {
		sendAction(ctx, "opraton_action_remove_music", music);
	}

	public static void moveMusic(Context ctx, int from, int to) {
		ctx.startService(intent(ctx, "opraton_action_move_music").putExtra(EXTRA_VALUE, from).putExtra("to", to));
	}

	/** The library's data changed. */
	public static void notifyDataChanged(Context ctx) {
		sendAction(ctx, "opraton_action_data_changed");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PlayQueue queue = MyApplication.instance.getPlayQueue();
		final MusicPlayer player = MyApplication.instance.getPlayer();
		Serializable value = intent.getSerializableExtra(EXTRA_VALUE);
		switch (intent.getAction()) {
			case "music_action_play": {
				MusicSet set = (MusicSet) intent.getSerializableExtra("set");
				ArrayList<Music> list = ConfigManager.getInstance().getMusicList(set);
				// An empty set leaves the queue as it was and only shows a toast.
				if (list.isEmpty()) {
					ToastUtil.show(this, R.string.list_is_empty);
					break;
				}
				queue.setMusics(set, list, (Music) value);
				notifyQueueChanged();
				// Playback restarts only if nothing plays or the player holds a different song, so
				// picking the song already playing keeps it going.
				if (!player.isPlaying() || !player.isLoaded(queue.getCurrentMusic()))
					playIndex(this, queue.getCurrentIndex());
				break;
			}
			// When playing, this case pauses and stops here. Otherwise it falls through to play_at
			// with no index extra, so it acts on the current song.
			case "music_action_play_pause":
				if (player.isPlaying()) {
					player.pause();
					notifyPlayState(false);
					break;
				}
			case "music_action_play_at": {
				int index = intent.getIntExtra(EXTRA_VALUE, queue.getCurrentIndex());
				// A different index, or a current song the player has not loaded, is played fresh.
				// The same loaded song is only resumed, and only if it is paused.
				if (index != queue.getCurrentIndex() || !player.isLoaded(queue.getCurrentMusic())) {
					playIndex(this, index);
				} else if (!player.isPlaying()) {
					player.resume();
					notifyPlayState(true);
				}
				break;
			}
			case "music_action_next":
				playIndex(this, queue.nextIndex(true));
				break;
			case "music_action_previous":
				playIndex(this, queue.previousIndex());
				break;
			case "music_action_next_with_random":
				playIndex(this, queue.randomIndex());
				break;
			case "music_action_seek":
				player.seekTo(intent.getIntExtra(EXTRA_VALUE, 0));
				break;
			case "music_action_clear":
				player.stop();
				// Clears by setting an empty list with no set and no start song, then announces
				// the queue, the current song and the stopped state.
				queue.setMusics(null, Collections.<Music>emptyList(), null);
				notifyQueueChanged();
				notifyCurrentMusic(queue.getCurrentMusic());
				notifyPlayState(false);
				break;
			case "opraton_action_change_mode": { // value: the mode to take, else the next one
				int modeValue = intent.getIntExtra(EXTRA_VALUE, -1);
				// -1 is the default when no value came, and it takes the next mode. Any other
				// value is used as an index into PlayMode.values(), while listeners get
				// getModeValue().
				PlayMode mode = modeValue < 0 ? queue.getPlayMode().next() : PlayMode.values()[modeValue];
				queue.setPlayMode(mode);
				ToastUtil.show(this, mode.getNameRes());
				for (PlayStateListener listener : MyApplication.instance.listeners)
					listener.onPlayModeChanged(mode.getModeValue());
				break;
			}
			case "opraton_action_change_favourite": {
				int id = ((Music) value).getId();
				ConfigManager config = ConfigManager.getInstance();
				// Toggles the song in the favourites playlist, then tells listeners about the
				// current song and about a data change.
				if (config.isFavourite(id))
					config.removeFromPlaylist(id, ConfigManager.FAVOURITE_ID);
				else
					config.addToPlaylist(id, ConfigManager.FAVOURITE_ID);
				notifyCurrentMusic(queue.getCurrentMusic());
				notifyDataChanged();
				break;
			}
			case "opraton_action_update_music_queue":
				notifyQueueChanged();
			// The queue case falls through to here, so a queue update also announces the current
			// song.
			case "opraton_action_update_music":
				notifyCurrentMusic(queue.getCurrentMusic());
				break;
			case "opraton_action_enqueue": {
				// Taken before adding, so that filling an empty queue also announces its new
				// current song.
				boolean wasEmpty = queue.isEmpty();
				MusicSet set = value instanceof MusicSet ? (MusicSet) value : null;
				List<Music> list = set == null ? Collections.singletonList((Music) value)
						: ConfigManager.getInstance().getMusicList(set);
				// add returns how many songs went in. When it returns zero, the toast becomes
				// list_is_empty for an empty set and already_queued otherwise, as when all three
				// songs of a set are already in the queue.
				boolean added = queue.add(list, set) > 0;
				ToastUtil.show(this, added ? R.string.playback_enqueued
						: list.isEmpty() ? R.string.list_is_empty : R.string.playback_already_queued);
				if (added)
					notifyQueueChanged();
				if (added && wasEmpty)
					notifyCurrentMusic(queue.getCurrentMusic());
				break;
			}
			case "opraton_action_remove_music": {
				// Snapshot taken before removal: if the current song is unchanged afterwards,
				// playback is left alone.
				Music before = queue.getCurrentMusic();
				boolean wasPlaying = player.isPlaying();
				if (!queue.remove((Music) value))
					break;
				notifyQueueChanged();
				if (queue.getCurrentMusic().equals(before))
					break;
				// The current song was removed. If music was playing and songs remain, play the
				// queue's new current song; otherwise stop and report.
				if (wasPlaying && !queue.isEmpty()) {
					playIndex(this, queue.getCurrentIndex());
				} else {
					player.stop();
					notifyCurrentMusic(queue.getCurrentMusic());
					notifyPlayState(false);
				}
				break;
			}
			case "opraton_action_move_music":
				// Unannounced, as a refresh would end the drag; MusicPlayActivity re-reads the queue later.
				queue.move(intent.getIntExtra(EXTRA_VALUE, -1), intent.getIntExtra("to", -1));
				break;
			case "opraton_action_data_changed":
				notifyDataChanged();
				break;
			case "opraton_action_sleep": { // pauses at AppSettings' sleep end time
				// The end time is kept so the runnable can check it still holds. A timer reset to
				// another time, or cancelled to 0, makes this earlier post do nothing. An end
				// already past gives a delay of zero or less, which runs as soon as possible.
				final long end = AppSettings.getInstance().getSleepEndTime();
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						if (end > 0 && AppSettings.getInstance().getSleepEndTime() == end && player.isPlaying()) {
							player.pause();
							notifyPlayState(false);
						}
					}
				}, end - System.currentTimeMillis());
				break;
			}
		}
		// The service is not restarted after the process is killed; each request arrives as its
		// own intent.
		return START_NOT_STICKY;
	}

	/** Makes index current and plays it; an index out of the queue only reports the player's state. */
	private static void playIndex(Context ctx, int index) {
		PlayQueue queue = MyApplication.instance.getPlayQueue();
		MusicPlayer player = MyApplication.instance.getPlayer();
		if (!queue.setCurrentIndex(index)) {
			notifyPlayState(player.isPlaying());
			return;
		}
		Music music = queue.getCurrentMusic();
		boolean playing = player.play(music);
		// Only a successful start is recorded, with the current time, through updateMusicRecord.
		if (playing)
			ConfigManager.getInstance().updateMusicRecord(music.getId(), System.currentTimeMillis(), 1);
		else
			ToastUtil.show(ctx, R.string.playback_play_failed);
		// Both notices go out even on failure, with playing set to false.
		notifyCurrentMusic(music);
		notifyPlayState(playing);
	}

	/** The player finished a song: the next one as the play mode says. */
	public static void onCompletion(Context ctx) {
		// Passes false to nextIndex, where the user's next action passes true.
		playIndex(ctx, MyApplication.instance.getPlayQueue().nextIndex(false));
	}

	public static void onError(Context ctx) {
		ToastUtil.show(ctx, R.string.playback_play_failed);
		notifyPlayState(false);
	}

	private static void notifyDataChanged() {
		for (PlayStateListener listener : MyApplication.instance.listeners)
			listener.onMusicChanged();
	}

	private static void notifyCurrentMusic(Music music) {
		for (PlayStateListener listener : MyApplication.instance.listeners)
			listener.onCurrentMusicChanged(music);
	}

	private static void notifyPlayState(boolean playing) {
		for (PlayStateListener listener : MyApplication.instance.listeners)
			listener.onPlayStateChanged(playing);
		// Every play-state notice also re-checks the desk lyric service, which stops it on pause
		// and starts it on play when it is enabled and allowed.
		DeskLrcService.updateState(MyApplication.instance);
	}

	private static void notifyQueueChanged() {
		for (PlayStateListener listener : MyApplication.instance.listeners)
			listener.onQueueChanged();
	}
}
