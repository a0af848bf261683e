/*
 * Reuses AlbumFragment unchanged and picks folder sets only through the setId argument set in the
 * constructor.
 */
package com.prisario.music.activity.fragment;

import android.os.Bundle;

/**
 * The folder list: AlbumFragment over the folder sets (-6).
 */
public class FolderFragment extends AlbumFragment {

    public FolderFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("setId", -6);
        setArguments(bundle);
    }
}
