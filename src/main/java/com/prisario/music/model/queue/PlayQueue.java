/*
 * Holds the ordered queue, the current index and the source set. Every change is written to the
 * "play_queue" preferences through save, which reshuffle also calls. The constructor restores the
 * saved ids that still match library songs and clamps the current index. In the shuffle mode, step
 * walks shuffleOrder, which reshuffle rebuilds after each change to the list, starting at the
 * current song. nextIndex, previousIndex and randomIndex only compute an index; setCurrentIndex
 * commits it.
 */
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The songs being played, the set they came from and the current one, kept in SharedPreferences
 * and read back by the constructor. The mode lives in AppSettings: its shuffle flag, else its play
 * mode. shuffleOrder holds every index once, in the order the shuffle mode plays them.
 */
public class PlayQueue {
	/**
	 * Holds positions into musics. It is rebuilt whenever the list changes, so its entries always
	 * match the list's size.
	 */
	public final ArrayList<Integer> shuffleOrder = new ArrayList<Integer>();
	private final ArrayList<Music> musics = new ArrayList<Music>();
	private final SharedPreferences prefs;
	private final Context context;
	private final Random random = new Random();
	private MusicSet musicSet;
	private int currentIndex;

	public PlayQueue(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("play_queue", Context.MODE_PRIVATE);
		Map<String, Music> library = new HashMap<String, Music>();
		for (Music music : ConfigManager.getInstance().getAllMusics())
			library.put(String.valueOf(music.getId()), music);
		// Ids no longer in the library are dropped, and the rest keep their saved order.
		for (String id : prefs.getString("ids", "").split(","))
			if (library.containsKey(id))
				musics.add(library.get(id));
		// 0 means no set, because save writes 0 when musicSet is null.
		if (prefs.getInt("set_id", 0) != 0)
			musicSet = new MusicSet(prefs.getInt("set_id", 0), prefs.getString("set_name", null));
		// Clamped to the restored list: a saved 7 with 5 songs left gives 4, and an empty queue
		// gives max(0, -1) = 0.
		currentIndex = Math.max(0, Math.min(prefs.getInt("current", 0), musics.size() - 1));
		// reshuffle also saves, writing back the cleaned list and the clamped index.
		reshuffle();
	}

	/** A copy: changing it does not change the queue. */
	public ArrayList<Music> getMusicList() {
		return new ArrayList<Music>(musics);
	}

	public boolean isEmpty() {
		return musics.isEmpty();
	}

	/** With an empty queue this is a placeholder song with id 0. */
	public Music getCurrentMusic() {
		if (musics.isEmpty())
			return new Music(0, context.getString(R.string.playback_no_music), "", "", "", 0, 0L);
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
		AppSettings settings = AppSettings.getInstance();
		// The shuffle flag wins over the saved mode; the saved value is an ordinal into
		// PlayMode.values().
		return settings.isShuffle() ? PlayMode.SHUFFLE : PlayMode.values()[settings.getPlayMode()];
	}

	/** Shuffle sets only the flag, so turning it off gives back the mode before it. */
	public void setPlayMode(PlayMode mode) {
		AppSettings.getInstance().setShuffle(mode.isShuffle());
		if (!mode.isShuffle())
			AppSettings.getInstance().setPlayMode(mode.getModeValue());
	}

	/** Replaces the queue, starting at start, else at the first song (a random one in the shuffle mode). */
	public void setMusics(MusicSet set, List<Music> list, Music start) {
		musics.clear();
		// The LinkedHashSet drops duplicates by equals and keeps the first occurrence of each song
		// in order.
		musics.addAll(new LinkedHashSet<Music>(list));
		musicSet = set;
		// indexOf gives -1 when start is null or not in the list.
		currentIndex = musics.indexOf(start);
		if (currentIndex < 0)
			currentIndex = getPlayMode().isShuffle() && !musics.isEmpty() ? random.nextInt(musics.size()) : 0;
		reshuffle();
	}

	public boolean setCurrentIndex(int index) {
		if (index < 0 || index >= musics.size())
			return false;
		currentIndex = index;
		// This saves without reshuffling, so shuffleOrder still starts at the old song; step looks
		// up the new index inside it.
		save();
		return true;
	}

	/**
	 * The index to play after the current song, or -1 when there is none. Only the end of a song
	 * (not fromUser) repeats it in the repeat-one mode, or stops at the last in the in-order mode.
	 */
	public int nextIndex(boolean fromUser) {
		PlayMode mode = getPlayMode();
		// A song ending in the repeat-one mode plays the same index again.
		if (!fromUser && mode == PlayMode.REPEAT_ONE)
			return musics.isEmpty() ? -1 : currentIndex;
		// In the in-order mode, a song ending at the last index returns -1; a user skip still
		// wraps through step.
		if (!fromUser && mode == PlayMode.ORDER && currentIndex == musics.size() - 1)
			return -1;
		return step(1);
	}

	public int previousIndex() {
		return step(-1);
	}

	private int step(int by) {
		int n = musics.size();
		if (n == 0)
			return -1;
		if (getPlayMode().isShuffle())
			return shuffleOrder.get((shuffleOrder.indexOf(currentIndex) + by + n) % n);
		// Wraps around: with 5 songs and current 0, by -1 gives (0-1+5)%5 = 4.
		return (currentIndex + by + n) % n;
	}

	/** A random index other than the current one (when there is another). */
	public int randomIndex() {
		int n = musics.size();
		if (n < 2)
			return n - 1;
		int index = random.nextInt(n - 1);
		// Draws among the other n-1 songs and skips over current. With n 4 and current 1, draws 0,
		// 1 and 2 map to 0, 2 and 3.
		return index >= currentIndex ? index + 1 : index;
	}

	/** Appends the songs not yet queued; an empty queue takes set as its set. Returns how many. */
	public int add(List<Music> list, MusicSet set) {
		int size = musics.size();
		// Only an empty queue takes the new set; otherwise the old set stays while songs are mixed
		// in.
		if (size == 0)
			musicSet = set;
		for (Music music : list)
			if (!musics.contains(music))
				musics.add(music);
		reshuffle();
		// The number of songs actually added, 0 when all were already queued.
		return musics.size() - size;
	}

	/** Takes the song out; when it was the current one, the song after it becomes current. */
	public boolean remove(Music music) {
		int index = musics.indexOf(music);
		if (index < 0)
			return false;
		musics.remove(index);
		// Removing a song before the current one shifts current down, so the same song stays
		// current.
		if (index < currentIndex)
			currentIndex--;
		else if (currentIndex == musics.size())
			currentIndex = 0;
		if (musics.isEmpty())
			musicSet = null;
		reshuffle();
		return true;
	}

	/** Moves the song at from to to; the current song stays current. */
	public void move(int from, int to) {
		if (from < 0 || to < 0 || from >= musics.size() || to >= musics.size())
			return;
		// Reached only with a non-empty list, because the bounds check above fails on an empty
		// one.
		Music current = musics.get(currentIndex);
		// Removes first, then inserts into the shortened list: moving from 0 to 2 in [a,b,c] gives
		// [b,c,a].
		musics.add(to, musics.remove(from));
		// Found again by equals; the queue holds no duplicates, because setMusics and add drop
		// them.
		currentIndex = musics.indexOf(current);
		reshuffle();
	}

	/** A new shuffle order that starts with the current song; then saves the queue. */
	private void reshuffle() {
		shuffleOrder.clear();
		for (int i = 0; i < musics.size(); i++)
			shuffleOrder.add(i);
		Collections.shuffle(shuffleOrder, random);
		// Integer.valueOf makes this remove(Object), which removes the value instead of the
		// position. With [3,0,2,1] and current 2 the order becomes [2,3,0,1].
		shuffleOrder.remove(Integer.valueOf(currentIndex));
		// With an empty queue, current 0 is not in the empty list, so nothing is put back.
		if (!musics.isEmpty())
			shuffleOrder.add(0, currentIndex);
		save();
	}

	private void save() {
		StringBuilder ids = new StringBuilder();
		for (Music music : musics)
			ids.append(music.getId()).append(',');
		// apply writes in the background. The ids carry a trailing comma, for example "12,7,".
		prefs.edit().putString("ids", ids.toString()).putInt("current", currentIndex)
				.putInt("set_id", musicSet == null ? 0 : musicSet.getId())
				.putString("set_name", musicSet == null ? null : musicSet.getName()).apply();
	}
}
