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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Carries out the playback actions. The static helpers put an action and its value into an
 * Intent for startService; onStartCommand performs it on MyApplication's queue and player and
 * tells MyApplication.instance.listeners. The service keeps no state of its own, so a fresh
 * instance can take each intent.
 */
public class MusicPlayService extends Service {
	public static final String ACTION_PLAY_PAUSE = "music_action_play_pause";
	public static final String ACTION_NEXT = "music_action_next";
	public static final String ACTION_PREVIOUS = "music_action_previous";
	/** Value: the position in ms. */
	public static final String ACTION_SEEK = "music_action_seek";
	public static final String ACTION_CLEAR = "music_action_clear";
	public static final String ACTION_NEXT_RANDOM = "music_action_next_with_random";
	public static final String ACTION_CHANGE_MODE = "opraton_action_change_mode";
	/** Value: the Music to add to or remove from the favourites. */
	public static final String ACTION_CHANGE_FAVOURITE = "opraton_action_change_favourite";
	/** Re-reads the queued songs from the library. */
	public static final String ACTION_UPDATE_QUEUE = "opraton_action_update_music_queue";
	/** Value: null, or a Music whose data changed. The current song is announced again. */
	public static final String ACTION_UPDATE_MUSIC = "opraton_action_update_music";
	/** Value: minutes, 0 turns the timer off. */
	public static final String ACTION_SLEEP = "opraton_action_sleep";
	static final String ACTION_PLAY = "music_action_play";
	static final String ACTION_PLAY_AT = "music_action_play_at";
	static final String ACTION_ENQUEUE = "opraton_action_enqueue";
	static final String ACTION_REMOVE = "opraton_action_remove_music";
	static final String ACTION_MOVE = "opraton_action_move_music";
	static final String ACTION_DATA_CHANGED = "opraton_action_data_changed";

	static final String EXTRA_VALUE = "value";
	static final String EXTRA_SET = "set";
	static final String EXTRA_TO = "to";

	private static final long MINUTE = 60 * 1000L;
	private static Handler sleepHandler;
	private static final Runnable SLEEP_TASK = new SleepTask();

	public static void sendAction(Context ctx, String action) {
		ctx.startService(intent(ctx, action));
	}

	public static void sendAction(Context ctx, String action, int value) {
		ctx.startService(intent(ctx, action).putExtra(EXTRA_VALUE, value));
	}

	public static void sendAction(Context ctx, String action, Serializable value) {
		ctx.startService(intent(ctx, action).putExtra(EXTRA_VALUE, value));
	}

	/** Plays the set from music (or from its start when music is null). */
	public static void play(Context ctx, MusicSet set, Music music) {
		ctx.startService(intent(ctx, ACTION_PLAY).putExtra(EXTRA_SET, set).putExtra(EXTRA_VALUE, music));
	}

	/** Plays the queue's song at index. */
	public static void playAt(Context ctx, int index) {
		sendAction(ctx, ACTION_PLAY_AT, index);
	}

	/** Adds a Music or every song of a MusicSet to the end of the queue. */
	public static void enqueue(Context ctx, Serializable musicOrSet) {
		sendAction(ctx, ACTION_ENQUEUE, musicOrSet);
	}

	public static void removeMusic(Context ctx, Music music) {
		sendAction(ctx, ACTION_REMOVE, music);
	}

	public static void moveMusic(Context ctx, int from, int to) {
		ctx.startService(intent(ctx, ACTION_MOVE).putExtra(EXTRA_VALUE, from).putExtra(EXTRA_TO, to));
	}

	/** The library's data changed: every listener's onMusicChanged(). */
	public static void notifyDataChanged(Context ctx) {
		sendAction(ctx, ACTION_DATA_CHANGED);
	}

	private static Intent intent(Context ctx, String action) {
		return new Intent(ctx, MusicPlayService.class).setAction(action);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getAction() != null)
			perform(intent);
		return START_NOT_STICKY;
	}

	private void perform(Intent intent) {
		if (sleepHandler == null)
			resumeSleepTimer();
		PlayQueue queue = MyApplication.instance.getPlayQueue();
		MusicPlayer player = MyApplication.instance.getPlayer();
		switch (intent.getAction()) {
			case ACTION_PLAY:
				playSet((MusicSet) intent.getSerializableExtra(EXTRA_SET),
						(Music) intent.getSerializableExtra(EXTRA_VALUE));
				break;
			case ACTION_PLAY_AT: {
				int index = intent.getIntExtra(EXTRA_VALUE, -1);
				if (index == queue.getCurrentIndex() && player.isLoaded(queue.getCurrentMusic())) {
					if (!player.isPlaying() && player.resume())
						notifyPlayState(true);
				} else if (index >= 0 && index < queue.size()) {
					playIndex(this, index);
				}
				break;
			}
			case ACTION_PLAY_PAUSE:
				if (player.isPlaying()) {
					player.pause();
					notifyPlayState(false);
				} else if (player.isLoaded(queue.getCurrentMusic())) {
					player.resume();
					notifyPlayState(true);
				} else if (!queue.isEmpty()) {
					playIndex(this, queue.getCurrentIndex());
				}
				break;
			case ACTION_NEXT:
				playIndex(this, queue.nextIndex(true));
				break;
			case ACTION_PREVIOUS:
				playIndex(this, queue.previousIndex());
				break;
			case ACTION_NEXT_RANDOM:
				playIndex(this, queue.randomIndex());
				break;
			case ACTION_SEEK:
				if (player.isLoaded(queue.getCurrentMusic()))
					player.seekTo(intent.getIntExtra(EXTRA_VALUE, 0));
				break;
			case ACTION_CLEAR:
				player.stop();
				queue.clear();
				notifyQueueChanged();
				notifyCurrentMusic(queue.getCurrentMusic());
				notifyPlayState(false);
				break;
			case ACTION_CHANGE_MODE: {
				PlayMode mode = queue.getPlayMode().next();
				AppSettings.getInstance().setPlayMode(mode.getModeValue());
				queue.setPlayMode(mode);
				ToastUtil.show(this, mode.getNameRes());
				for (PlayStateListener listener : listeners())
					listener.onPlayModeChanged(mode.getModeValue());
				break;
			}
			case ACTION_CHANGE_FAVOURITE:
				changeFavourite((Music) intent.getSerializableExtra(EXTRA_VALUE));
				break;
			case ACTION_UPDATE_MUSIC: {
				Serializable value = intent.getSerializableExtra(EXTRA_VALUE);
				if (value instanceof Music)
					queue.replace((Music) value);
				notifyCurrentMusic(queue.getCurrentMusic());
				break;
			}
			case ACTION_UPDATE_QUEUE: {
				Map<Integer, Music> library = new HashMap<Integer, Music>();
				for (Music music : ConfigManager.getInstance().getAllMusics())
					library.put(music.getId(), music);
				Music before = queue.getCurrentMusic();
				boolean wasPlaying = player.isPlaying();
				queue.sync(library);
				afterRemoval(before, wasPlaying);
				if (queue.getCurrentMusic().equals(before))
					notifyCurrentMusic(queue.getCurrentMusic());
				break;
			}
			case ACTION_ENQUEUE:
				enqueue(intent.getSerializableExtra(EXTRA_VALUE));
				break;
			case ACTION_REMOVE: {
				Music before = queue.getCurrentMusic();
				boolean wasPlaying = player.isPlaying();
				if (queue.remove((Music) intent.getSerializableExtra(EXTRA_VALUE)))
					afterRemoval(before, wasPlaying);
				break;
			}
			case ACTION_MOVE:
				// No listener is told: the queue page being dragged already shows the move, and a
				// refresh would end the drag. MusicPlayActivity re-reads the queue when that page closes.
				queue.move(intent.getIntExtra(EXTRA_VALUE, -1), intent.getIntExtra(EXTRA_TO, -1));
				break;
			case ACTION_DATA_CHANGED:
				for (PlayStateListener listener : listeners())
					listener.onMusicChanged();
				break;
			case ACTION_SLEEP:
				scheduleSleep(intent.getIntExtra(EXTRA_VALUE, 0));
				break;
		}
	}

	private void playSet(MusicSet set, Music music) {
		if (set == null)
			return;
		ArrayList<Music> list = ConfigManager.getInstance().getMusicList(set);
		if (list.isEmpty()) {
			ToastUtil.show(this, R.string.list_is_empty);
			return;
		}
		PlayQueue queue = MyApplication.instance.getPlayQueue();
		MusicPlayer player = MyApplication.instance.getPlayer();
		boolean alreadyPlaying = music != null && player.isPlaying() && player.isLoaded(music);
		queue.setMusics(set, list, music);
		notifyQueueChanged();
		if (!alreadyPlaying || !player.isLoaded(queue.getCurrentMusic()))
			playIndex(this, queue.getCurrentIndex());
	}

	private void enqueue(Serializable item) {
		List<Music> list;
		MusicSet set = null;
		if (item instanceof Music) {
			list = Collections.singletonList((Music) item);
		} else if (item instanceof MusicSet) {
			set = (MusicSet) item;
			list = ConfigManager.getInstance().getMusicList(set);
		} else {
			return;
		}
		PlayQueue queue = MyApplication.instance.getPlayQueue();
		boolean wasEmpty = queue.isEmpty();
		if (queue.add(list, set) == 0) {
			ToastUtil.show(this, list.isEmpty() ? R.string.list_is_empty : R.string.playback_already_queued);
			return;
		}
		ToastUtil.show(this, R.string.playback_enqueued);
		notifyQueueChanged();
		if (wasEmpty)
			notifyCurrentMusic(queue.getCurrentMusic());
	}

	private void changeFavourite(Music music) {
		if (music == null || music.getId() == 0)
			return;
		ConfigManager config = ConfigManager.getInstance();
		if (config.isFavourite(music.getId()))
			config.removeFromPlaylist(music.getId(), ConfigManager.FAVOURITE_ID);
		else
			config.addToPlaylist(music.getId(), ConfigManager.FAVOURITE_ID);
		Music current = MyApplication.instance.getPlayQueue().getCurrentMusic();
		if (music.equals(current))
			notifyCurrentMusic(current);
		for (PlayStateListener listener : listeners())
			listener.onMusicChanged();
	}

	/** After songs left the queue: a removed current song gives way to the new current one. */
	private void afterRemoval(Music before, boolean wasPlaying) {
		PlayQueue queue = MyApplication.instance.getPlayQueue();
		MusicPlayer player = MyApplication.instance.getPlayer();
		notifyQueueChanged();
		if (queue.getCurrentMusic().equals(before))
			return;
		if (wasPlaying && !queue.isEmpty()) {
			playIndex(this, queue.getCurrentIndex());
		} else {
			player.stop();
			notifyCurrentMusic(queue.getCurrentMusic());
			notifyPlayState(false);
		}
	}

	/**
	 * Makes index current and plays it, recording the play. A negative index (nothing to play)
	 * only reports the player's state.
	 */
	private static void playIndex(Context ctx, int index) {
		PlayQueue queue = MyApplication.instance.getPlayQueue();
		MusicPlayer player = MyApplication.instance.getPlayer();
		if (!queue.setCurrentIndex(index)) {
			notifyPlayState(player.isPlaying());
			return;
		}
		Music music = queue.getCurrentMusic();
		boolean playing = player.play(music);
		if (playing)
			ConfigManager.getInstance().updateMusicRecord(music.getId(), System.currentTimeMillis(), 1);
		else
			ToastUtil.show(ctx, R.string.playback_play_failed);
		notifyCurrentMusic(music);
		notifyPlayState(playing);
	}

	/** The player finished a song: the next one as the play mode says. */
	public static void onCompletion(Context ctx) {
		playIndex(ctx, MyApplication.instance.getPlayQueue().nextIndex(false));
	}

	/** The player failed while playing and dropped the song. */
	public static void onError(Context ctx) {
		ToastUtil.show(ctx, R.string.playback_play_failed);
		notifyPlayState(false);
	}

	/** A new process takes up the timer that AppSettings still holds. */
	private static void resumeSleepTimer() {
		sleepHandler = new Handler(Looper.getMainLooper());
		AppSettings settings = AppSettings.getInstance();
		long left = settings.getSleepEndTime() - System.currentTimeMillis();
		if (left > 0) {
			sleepHandler.postDelayed(SLEEP_TASK, left);
		} else if (settings.getSleepEndTime() != 0L) {
			settings.setSleepEndTime(0L);
			settings.setSleepMinutes(0);
		}
	}

	/** Pauses at AppSettings' sleep end time; minutes 0 cancels. */
	private static void scheduleSleep(int minutes) {
		sleepHandler.removeCallbacks(SLEEP_TASK);
		if (minutes <= 0)
			return;
		long now = System.currentTimeMillis();
		long end = AppSettings.getInstance().getSleepEndTime();
		if (end <= now) {
			end = now + minutes * MINUTE;
			AppSettings.getInstance().setSleepEndTime(end);
			AppSettings.getInstance().setSleepMinutes(minutes);
		}
		sleepHandler.postDelayed(SLEEP_TASK, end - now);
	}

	private static final class SleepTask implements Runnable {
		@Override
		public void run() {
			AppSettings settings = AppSettings.getInstance();
			long end = settings.getSleepEndTime();
			if (end == 0L)
				return;
			long left = end - System.currentTimeMillis();
			if (left > 0) {
				sleepHandler.postDelayed(this, left);
				return;
			}
			settings.setSleepEndTime(0L);
			settings.setSleepMinutes(0);
			MusicPlayer player = MyApplication.instance.getPlayer();
			if (player.isPlaying()) {
				player.pause();
				notifyPlayState(false);
			}
		}
	}

	private static List<PlayStateListener> listeners() {
		return new ArrayList<PlayStateListener>(MyApplication.instance.listeners);
	}

	private static void notifyCurrentMusic(Music music) {
		for (PlayStateListener listener : listeners())
			listener.onCurrentMusicChanged(music);
	}

	private static void notifyPlayState(boolean playing) {
		DeskLrcService.updateState(MyApplication.instance);
		for (PlayStateListener listener : listeners())
			listener.onPlayStateChanged(playing);
	}

	private static void notifyQueueChanged() {
		for (PlayStateListener listener : listeners())
			listener.onQueueChanged();
	}
}
