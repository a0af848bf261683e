/*
 * A mutable set descriptor whose identity is the id together with the name. Two artists, both with
 * id -4, differ by name, while a playlist renamed through setName no longer equals an older copy
 * of itself.
 */
package com.prisario.music.entity;

import java.io.Serializable;

/**
 * A list of songs. The id tells the kind: -1 all songs, -2 recently played, -3 recently added,
 * -4 artist, -5 album, -6 folder, -8 genre (for these four the name is the key), 1 favourites,
 * above 1 a user playlist.
 */
public class MusicSet implements Serializable {

    private final int id;
    private String name;
    private int count;
    private int sort;

    public MusicSet(int id) {
        this(id, "");
    }

    public MusicSet(int id, String name) {
        this.id = id;
        // A null name becomes empty, so equals and hashCode can call name without checking for
        // null.
        this.name = name == null ? "" : name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** Position of a playlist in the kept order. */
    public void setSort(int sort) {
        this.sort = sort;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MusicSet && ((MusicSet) o).id == id && ((MusicSet) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        // Combines id and name the same way equals compares them.
        return 31 * id + name.hashCode();
    }
}
