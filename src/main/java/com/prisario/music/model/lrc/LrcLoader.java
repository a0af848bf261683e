/*
 * Builds a song's sorted lyric lines from an .lrc file. read picks the path from the "lrc_links"
 * preferences by song id, or otherwise the song's path with its extension replaced, then parses
 * time tags. load feeds the result to an LrcView and seeks to the player's position if the song is
 * the current one.
 */
package com.prisario.music.model.lrc;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds and parses a song's lyrics: the .lrc file linked to the song (kept by song id), else the
 * .lrc file beside the song with the same base name.
 */
public final class LrcLoader {

	/**
	 * Matches tags like [01:02.50]: minutes, then seconds with an optional fraction.
	 */
	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+(\\.\\d+)?)\\]");

	private static SharedPreferences links(Context context) {
		return context.getSharedPreferences("lrc_links", Context.MODE_PRIVATE);
	}

	/** Shows the song's lyrics in the view, at the player's position if the song is playing. */
	public static void load(Music music, LrcView view) {
		view.setLrc(read(view.getContext(), music));
		if (music.equals(MyApplication.instance.getPlayQueue().getCurrentMusic())) {
			view.seekTo(MyApplication.instance.getPlayer().getPosition());
		}
	}

	public static void link(Context context, Music music, String path) {
		// Stored under the song id as text, and replaces any earlier link.
		links(context).edit().putString(String.valueOf(music.getId()), path).apply();
	}

	/** The song's lyric lines sorted by time, empty when it has none. */
	public static List<LrcView.Line> read(Context context, Music music) {
		String path = links(context).getString(String.valueOf(music.getId()), null);
		// A link whose file is gone falls back to the file beside the song.
		if (path == null || !new File(path).isFile()) {
			// Replaces the last extension, so /music/song.mp3 becomes /music/song.lrc; a name with
			// no extension gets .lrc appended.
			path = music.getPath().replaceFirst("(\\.[^./]*)?$", ".lrc");
		}
		List<LrcView.Line> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
			for (String line; (line = reader.readLine()) != null;) {
				Matcher matcher = TIME.matcher(line);
				List<Long> times = new ArrayList<>();
				int end = 0;
				while (matcher.find()) {
					// For example, [01:02.50] gives 1×60000 + round(2.5×1000) = 62500 ms.
					times.add(Long.parseLong(matcher.group(1)) * 60000 + Math.round(Double.parseDouble(matcher.group(2)) * 1000));
					// The text starts after the last tag on the line.
					end = matcher.end();
				}
				// A line with several tags gives one entry per time, all with the same text; lines
				// without tags are skipped.
				for (long time : times) {
					lines.add(new LrcView.Line(time, line.substring(end).trim()));
				}
			}
		} catch (IOException e) {
			// A missing or unreadable file gives an empty list, not an error.
			return Collections.emptyList();
		}
		// Collections.sort is stable, so entries with equal times keep their file order.
		Collections.sort(lines, new Comparator<LrcView.Line>() {
			@Override
			public int compare(LrcView.Line a, LrcView.Line b) {
				return Long.compare(a.time, b.time);
			}
		});
		return lines;
	}
}
