// Stand-in for the com.lb.library utility library: time formatting.
package com.lb.library;

import java.util.Locale;

public final class TimeUtil {
	/** Milliseconds as mm:ss, or h:mm:ss from one hour on. */
	public static String formatTime(long ms) {
		long seconds = ms / 1000L;
		if (seconds >= 3600L)
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
		return String.format(Locale.US, "%02d:%02d", seconds / 60L, seconds % 60L);
	}
}
