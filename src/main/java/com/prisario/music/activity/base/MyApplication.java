/*
 * Builds the process-wide state once in onCreate and exposes it through the static instance, which
 * other code reads instead of passing a context.
 */
package com.prisario.music.activity.base;

import android.app.Application;
import android.database.DataSetObservable;

import com.prisario.music.model.queue.MusicPlayer;
import com.prisario.music.model.queue.PlayQueue;
import com.prisario.music.model.skin.SkinConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the app-wide state: the skin, the play queue, the player and the listeners of player events.
 */
public class MyApplication extends Application {
	public static MyApplication instance;
	/** Notified when the skin changes; BaseActivity observes it. */
	public static DataSetObservable skinObserver;

	public SkinConfig skin;
	/**
	 * A copy-on-write list, so listeners can be added or removed while it is being iterated to
	 * dispatch an event.
	 */
	public final List<PlayStateListener> listeners = new CopyOnWriteArrayList<PlayStateListener>();
	private PlayQueue playQueue;
	private MusicPlayer player;

	@Override
	public void onCreate() {
		super.onCreate();
		// instance stays null until this runs, and code that reads it earlier gets null.
		instance = this;
		skinObserver = new DataSetObservable();
		skin = new SkinConfig(this);
		playQueue = new PlayQueue(this);
		player = new MusicPlayer(this);
	}

	public PlayQueue getPlayQueue() {
		return playQueue;
	}

	public MusicPlayer getPlayer() {
		return player;
	}
}
