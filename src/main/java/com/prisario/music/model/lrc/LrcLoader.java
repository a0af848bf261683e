package com.prisario.music.model.lrc;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds and parses a song's lyrics: the .lrc file linked to the song (kept by song id), else the
 * .lrc file beside the song with the same base name.
 */
public final class LrcLoader {

	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d{1,3}))?\\]");

	private LrcLoader() {
	}

	private static SharedPreferences links(Context context) {
		return context.getSharedPreferences("lrc_links", Context.MODE_PRIVATE);
	}

	/** Shows the song's lyrics in the view, unless the view already shows that file. */
	public static void load(Music music, LrcView view) {
		File file = find(view.getContext(), music);
		String key = file == null ? "" : file.getPath();
		if (key.equals(view.getTag())) {
			return;
		}
		view.setTag(key);
		view.setLrc(file == null ? null : parse(file));
		if (music.equals(MyApplication.instance.getPlayQueue().getCurrentMusic())) {
			view.seekTo(MyApplication.instance.getPlayer().getPosition());
		}
	}

	/** The song's lyric lines, empty when it has none. */
	public static List<LrcView.Line> read(Context context, Music music) {
		File file = find(context, music);
		return file == null ? Collections.<LrcView.Line>emptyList() : parse(file);
	}

	public static void link(Context context, Music music, String path) {
		links(context).edit().putString(String.valueOf(music.getId()), path).apply();
	}

	public static File find(Context context, Music music) {
		String linked = links(context).getString(String.valueOf(music.getId()), null);
		if (linked != null && new File(linked).isFile()) {
			return new File(linked);
		}
		if (music.getPath() == null) {
			return null;
		}
		String path = music.getPath();
		int dot = path.lastIndexOf('.');
		String base = dot > path.lastIndexOf('/') ? path.substring(0, dot) : path;
		for (String extension : new String[] { ".lrc", ".LRC" }) {
			File file = new File(base + extension);
			if (file.isFile()) {
				return file;
			}
		}
		return null;
	}

	/** Reads "[mm:ss.xx]text" lines (several time tags may share one text), sorted by time. */
	static List<LrcView.Line> parse(File file) {
		List<LrcView.Line> lines = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("\uFEFF")) {
					line = line.substring(1);
				}
				Matcher matcher = TIME.matcher(line);
				List<Long> times = new ArrayList<>();
				int end = 0;
				while (matcher.find(end) && matcher.start() == end) {
					String fraction = matcher.group(3) == null ? "0" : matcher.group(3);
					long ms = Long.parseLong(fraction) * (fraction.length() == 1 ? 100 : fraction.length() == 2 ? 10 : 1);
					times.add(Long.parseLong(matcher.group(1)) * 60000 + Long.parseLong(matcher.group(2)) * 1000 + ms);
					end = matcher.end();
				}
				String text = line.substring(end).trim();
				for (long time : times) {
					lines.add(new LrcView.Line(time, text));
				}
			}
		} catch (IOException e) {
			return Collections.emptyList();
		}
		Collections.sort(lines, (a, b) -> Long.compare(a.time, b.time));
		return lines;
	}
}
