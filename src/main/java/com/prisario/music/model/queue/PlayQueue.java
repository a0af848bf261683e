package com.prisario.music.model.queue;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.util.AppSettings;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The songs being played, the set they came from, the current one and the play mode. The song
 * ids, the set and the current song are kept in SharedPreferences and read back by the
 * constructor; the mode lives in AppSettings. shuffleOrder holds every list index once, in the
 * order the shuffle mode plays them.
 */
public class PlayQueue {
	private static final String PREFS = "play_queue";

	public final ArrayList<Integer> shuffleOrder = new ArrayList<Integer>();
	private final ArrayList<Music> musics = new ArrayList<Music>();
	private final Context context;
	private final Random random = new Random();
	private MusicSet musicSet;
	private int currentIndex;
	private PlayMode playMode;
	private Music emptyMusic;

	public PlayQueue(Context context) {
		this.context = context.getApplicationContext();
		playMode = PlayMode.fromValue(AppSettings.getInstance().getPlayMode());
		restore();
	}

	/** A copy: changing it does not change the queue. */
	public ArrayList<Music> getMusicList() {
		return new ArrayList<Music>(musics);
	}

	public int size() {
		return musics.size();
	}

	public boolean isEmpty() {
		return musics.isEmpty();
	}

	/** With an empty queue this is a stand-in song with id 0. */
	public Music getCurrentMusic() {
		if (musics.isEmpty()) {
			if (emptyMusic == null)
				emptyMusic = new Music(0, context.getString(R.string.playback_no_music), "", "", "", 0, 0L);
			return emptyMusic;
		}
		return musics.get(currentIndex);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** The set the queue was filled from, or null. */
	public MusicSet getMusicSet() {
		return musicSet;
	}

	public PlayMode getPlayMode() {
		return playMode;
	}

	/** Entering the shuffle mode deals a new order that starts with the current song. */
	public void setPlayMode(PlayMode mode) {
		if (mode.isShuffle() && !playMode.isShuffle())
			reshuffle(currentIndex);
		playMode = mode;
	}

	/**
	 * Replaces the queue. It starts at start when the list holds it, else at the first song (a
	 * random one in the shuffle mode).
	 */
	public void setMusics(MusicSet set, List<Music> list, Music start) {
		musics.clear();
		musics.addAll(new LinkedHashSet<Music>(list));
		musicSet = set;
		int index = start == null ? -1 : musics.indexOf(start);
		if (index < 0)
			index = playMode.isShuffle() && !musics.isEmpty() ? random.nextInt(musics.size()) : 0;
		currentIndex = index;
		reshuffle(index);
		save();
	}

	public boolean setCurrentIndex(int index) {
		if (index < 0 || index >= musics.size())
			return false;
		currentIndex = index;
		save();
		return true;
	}

	/**
	 * The index to play after the current song, or -1 when there is none: the queue is empty, or
	 * the in-order mode reached its end by itself. A user's "next" always moves on; only the end of
	 * a song repeats it in the repeat-one mode.
	 */
	public int nextIndex(boolean fromUser) {
		int n = musics.size();
		if (n == 0)
			return -1;
		switch (playMode) {
			case REPEAT_ONE:
				return fromUser ? (currentIndex + 1) % n : currentIndex;
			case SHUFFLE:
				return shuffleOrder.get((shuffleOrder.indexOf(currentIndex) + 1) % n);
			case ORDER:
				if (!fromUser && currentIndex == n - 1)
					return -1;
				return (currentIndex + 1) % n;
			default:
				return (currentIndex + 1) % n;
		}
	}

	public int previousIndex() {
		int n = musics.size();
		if (n == 0)
			return -1;
		if (playMode.isShuffle())
			return shuffleOrder.get((shuffleOrder.indexOf(currentIndex) - 1 + n) % n);
		return (currentIndex - 1 + n) % n;
	}

	/** A random index other than the current one (when there is another). */
	public int randomIndex() {
		int n = musics.size();
		if (n < 2)
			return n - 1;
		int index = random.nextInt(n - 1);
		return index >= currentIndex ? index + 1 : index;
	}

	/**
	 * Appends the songs not yet queued; an empty queue takes set as its set. Returns how many were
	 * added. Each new song gets a random place among those the shuffle mode has still to play.
	 */
	public int add(List<Music> list, MusicSet set) {
		boolean wasEmpty = musics.isEmpty();
		HashSet<Music> queued = new HashSet<Music>(musics);
		int added = 0;
		for (Music music : list) {
			if (!queued.add(music))
				continue;
			musics.add(music);
			int from = shuffleOrder.indexOf(currentIndex) + 1;
			shuffleOrder.add(from + random.nextInt(shuffleOrder.size() - from + 1), musics.size() - 1);
			added++;
		}
		if (added > 0) {
			if (wasEmpty)
				musicSet = set;
			save();
		}
		return added;
	}

	/**
	 * Takes the song out. When it was the current one, the song that would have played next
	 * becomes current. Returns false when the song is not queued.
	 */
	public boolean remove(Music music) {
		int index = musics.indexOf(music);
		if (index < 0)
			return false;
		int order = shuffleOrder.indexOf(index);
		musics.remove(index);
		shuffleOrder.remove(order);
		for (int i = 0; i < shuffleOrder.size(); i++) {
			int value = shuffleOrder.get(i);
			if (value > index)
				shuffleOrder.set(i, value - 1);
		}
		int n = musics.size();
		if (n == 0) {
			currentIndex = 0;
			musicSet = null;
		} else if (index == currentIndex) {
			currentIndex = playMode.isShuffle() ? shuffleOrder.get(order % n) : index % n;
		} else if (index < currentIndex) {
			currentIndex--;
		}
		save();
		return true;
	}

	/** Moves the song at from to to; the current song and the shuffle order follow it. */
	public boolean move(int from, int to) {
		int n = musics.size();
		if (from < 0 || to < 0 || from >= n || to >= n || from == to)
			return false;
		musics.add(to, musics.remove(from));
		currentIndex = movedIndex(currentIndex, from, to);
		for (int i = 0; i < shuffleOrder.size(); i++)
			shuffleOrder.set(i, movedIndex(shuffleOrder.get(i), from, to));
		save();
		return true;
	}

	private static int movedIndex(int index, int from, int to) {
		if (index == from)
			return to;
		if (from < to && index > from && index <= to)
			return index - 1;
		if (to < from && index >= to && index < from)
			return index + 1;
		return index;
	}

	/** Puts music in place of the queued song with its id (its data was edited). */
	public boolean replace(Music music) {
		int index = musics.indexOf(music);
		if (index < 0)
			return false;
		musics.set(index, music);
		return true;
	}

	/**
	 * Brings the queue in line with the library (id to song): songs gone from it leave the queue,
	 * the others take its current data.
	 */
	public void sync(Map<Integer, Music> library) {
		for (Music music : getMusicList()) {
			Music fresh = library.get(music.getId());
			if (fresh == null)
				remove(music);
			else
				replace(fresh);
		}
		save();
	}

	public void clear() {
		musics.clear();
		shuffleOrder.clear();
		currentIndex = 0;
		musicSet = null;
		save();
	}

	/** A new shuffle order that plays first before the rest. */
	private void reshuffle(int first) {
		shuffleOrder.clear();
		for (int i = 0; i < musics.size(); i++)
			shuffleOrder.add(i);
		Collections.shuffle(shuffleOrder, random);
		if (!musics.isEmpty()) {
			shuffleOrder.remove(Integer.valueOf(first));
			shuffleOrder.add(0, first);
		}
	}

	public void save() {
		StringBuilder ids = new StringBuilder();
		for (Music music : musics) {
			if (ids.length() > 0)
				ids.append(',');
			ids.append(music.getId());
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("ids", ids.toString())
				.putInt("current_id", musics.isEmpty() ? 0 : musics.get(currentIndex).getId());
		if (musicSet != null)
			editor.putBoolean("has_set", true).putInt("set_id", musicSet.getId()).putString("set_name", musicSet.getName());
		else
			editor.putBoolean("has_set", false).remove("set_id").remove("set_name");
		editor.apply();
	}

	/** Reads back what save() kept; songs no longer in the library are left out. */
	private void restore() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String ids = prefs.getString("ids", "");
		if (!ids.isEmpty()) {
			Map<Integer, Music> library = new HashMap<Integer, Music>();
			for (Music music : ConfigManager.getInstance().getAllMusics())
				library.put(music.getId(), music);
			for (String id : ids.split(",")) {
				Music music = library.get(Integer.parseInt(id));
				if (music != null)
					musics.add(music);
			}
			ArrayList<Music> unique = new ArrayList<Music>(new LinkedHashSet<Music>(musics));
			musics.clear();
			musics.addAll(unique);
		}
		if (prefs.getBoolean("has_set", false))
			musicSet = new MusicSet(prefs.getInt("set_id", -1), prefs.getString("set_name", null));
		int current = -1;
		int currentId = prefs.getInt("current_id", 0);
		for (int i = 0; i < musics.size() && current < 0; i++) {
			if (musics.get(i).getId() == currentId)
				current = i;
		}
		currentIndex = Math.max(current, 0);
		reshuffle(currentIndex);
	}
}
