/*
 * Plain fields only; the counts stay zero and playlists null until the loader sets them.
 */
package com.prisario.music.activity.fragment;

import com.prisario.music.entity.MusicSet;

import java.util.List;

/**
 * What PlaylistFragment loads in the background: the header's song counts and the user playlists.
 */
final class PlaylistHeaderData {
    int recentPlayCount;
    int recentAddCount;
    int favouriteCount;
    List<MusicSet> playlists;
}
