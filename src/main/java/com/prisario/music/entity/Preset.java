/*
 * Mutable fields, so ConfigManager can set id after an insert and name after a rename; the bands
 * array is kept by reference.
 */
package com.prisario.music.entity;

import java.io.Serializable;

/**
 * An equalizer preset: band levels in millibels, bass and virtualizer strengths (0 to 1000).
 * id is the row of a saved user preset, 0 for a built-in one.
 */
public class Preset implements Serializable {

    public int id;
    public String name;
    public int[] bands;
    public int bass;
    public int virtualizer;

    public Preset(String name, int[] bands) {
        this.name = name;
        this.bands = bands;
    }
}
