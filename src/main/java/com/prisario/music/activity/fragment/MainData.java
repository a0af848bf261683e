/*
 * Plain fields with no logic; the counts start at zero and playlists at null until loaded.
 */
package com.prisario.music.activity.fragment;

import com.prisario.music.entity.MusicSet;

import java.util.List;

/**
 * What MainFragment loads in the background: the home screen's counts and the playlists.
 */
final class MainData {
    int localCount;
    int artistCount;
    int albumCount;
    int genreCount;
    int folderCount;
    List<MusicSet> playlists;
}
