/*
 * An immutable song value, serializable so it can travel in Bundles. Identity rests on the id
 * alone: equals and hashCode ignore title, path and the other fields, so lists and sets match an
 * updated copy of a song to the old one.
 */
package com.prisario.music.entity;

import java.io.Serializable;

/**
 * One song of the library (a row of musictbl). Two songs are the same when their ids match.
 */
public class Music implements Serializable {

    private final int id;
    private final String title;
    private final String artist;
    private final String album;
    private final String path;
    private final int duration;
    private final long date;

    public Music(int id, String title, String artist, String album, String path, int duration, long date) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    /** Length in milliseconds. */
    public int getDuration() {
        return duration;
    }

    /** Time the song was added, in milliseconds. */
    public long getDate() {
        return date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Music && ((Music) o).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself serves as the hash, which is consistent with equals.
        return id;
    }
}
