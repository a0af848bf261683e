package com.prisario.music.entity;

import java.io.Serializable;

/**
 * An equalizer preset: a name, one level per band in millibels, and the bass boost and
 * virtualizer strengths (0 to 1000). id is the row of a saved user preset, 0 for a built-in one.
 */
public class Preset implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public int[] bands;
    public int bass;
    public int virtualizer;

    public Preset() {
        this(null, new int[0]);
    }

    public Preset(String name, int[] bands) {
        this.name = name;
        this.bands = bands;
    }
}
