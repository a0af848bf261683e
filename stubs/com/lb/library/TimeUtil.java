// Stand-in for the com.lb.library utility library: time formatting.
package com.lb.library;

import java.util.Locale;

public final class TimeUtil {
	private TimeUtil() {
	}

	/** Milliseconds as mm:ss, or h:mm:ss from one hour on; negative values count as 0. */
	public static String formatTime(long ms) {
		long seconds = Math.max(0L, ms) / 1000L;
		long hours = seconds / 3600L;
		long minutes = (seconds / 60L) % 60L;
		long secs = seconds % 60L;
		if (hours > 0)
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}
}
