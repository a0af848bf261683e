/*
 * A process-wide static map whose get and put are synchronized on the class; nothing is ever
 * removed or saved.
 */
package com.prisario.music.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects kept in memory while the process lives, e.g. a selection across a fragment's recreation.
 */
public final class Preferences {

    private static final Map<String, Object> values = new HashMap<>();

    public static synchronized Object get(String key) {
        return values.get(key);
    }

    public static synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
