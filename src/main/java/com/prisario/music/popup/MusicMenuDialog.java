/*
 * Shows an action menu for one track. newInstance stores the track and the set the menu was opened
 * from as serializable arguments, and onCreateView reads them back, builds a three-column grid of
 * actions and titles it with the track name. The last action depends on the set id: it offers
 * either removal from the set or deleting the file. Choosing an item dismisses the menu and then
 * acts on the track through the play service, the config store, a further dialog, a share chooser
 * or a toast.
 */
package com.prisario.music.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.artwork.ArtworkRequest;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.PathUtil;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.util.ArrayList;

public final class MusicMenuDialog extends BaseDialogFragment implements AdapterView.OnItemClickListener
{
    /**
     * This is restored from the fragment arguments in onCreateView, so it is set again whenever
     * the view is created.
     */
    Music music;
    private MusicSet set;

    public static MusicMenuDialog newInstance(Music music, MusicSet set)
    {
        MusicMenuDialog musicMenu = new MusicMenuDialog();
        Bundle args = new Bundle();
        args.putSerializable("music", music);
        args.putSerializable("set", set);
        musicMenu.setArguments(args);
        return musicMenu;
    }

    @Override
    protected final boolean shouldShowAsDialog()
    {
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Both fields come only from the arguments set by newInstance, and the set-id test and the
        // title below dereference them.
        if (getArguments() != null)
        {
            music = (Music) getArguments().getSerializable("music");
            set = (MusicSet) getArguments().getSerializable("set");
        }
        View view = inflater.inflate(com.daasuu.ei.R.layout.abc_search_dropdown_item_icons_2line, null);

        GridView musicMenuGrid = (GridView) view.findViewById(R.id.music_menu_grid);
        ArrayList<MenuItem> ms = new ArrayList<MenuItem>();
        ms.add(new MenuItem(R.string.operation_enqueue, R.drawable.ic_menu_enqueue));
        ms.add(new MenuItem(R.string.add_to, R.drawable.ic_menu_add));
        ms.add(new MenuItem(R.string.dlg_ringtone, R.drawable.ic_menu_ringtone));
        ms.add(new MenuItem(R.string.dlg_manage_artwork, R.drawable.ic_menu_artwork));
        ms.add(new MenuItem(R.string.dlg_share_music, R.drawable.ic_menu_share));
        // Set id -2 or any positive id gets a remove entry, and every other id gets delete-file.
        // For example, id 5 gives remove and id -1 gives delete file.
        if (set.getId() == -2 || set.getId() > 0)
        {
            ms.add(new MenuItem(R.string.dlg_remove, R.drawable.ic_menu_remove));
        } else
        {
            ms.add(new MenuItem(R.string.dlg_delete_file, R.drawable.ic_menu_remove));
        }
        MusicMenuAdapter menuAdapter = new MusicMenuAdapter(this, inflater, ms);
        // The six items fill two full rows of three columns.
        musicMenuGrid.setNumColumns(3);
        musicMenuGrid.setAdapter(menuAdapter);
        musicMenuGrid.setOnItemClickListener(this);

        TextView title = (TextView) view.findViewById(R.id.music_menu_title);
        title.setText(music.getTitle());
        view.findViewById(R.id.music_menu_detail).setOnClickListener(new MenuDetailClickListener(this));

        setTitleBarStyle(-2);
        return view;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long arg)
    {

        // The menu is dismissed first, and the follow-up dialogs are shown with getFragmentManager
        // rather than with this fragment's child manager.
        dismiss();
        // each menu item view carries its title string id as view id
        switch (view.getId())
        {
            case R.string.dlg_song_detail:
                MusicDetailDialog.newInstance(music).show(getFragmentManager(), null);
                break;
            case R.string.operation_enqueue:
                MusicPlayService.enqueue(activity, music);
                break;
            case R.string.add_to:
                AddToPlaylistDialog.newInstance(music).show(getFragmentManager(), null);
                break;
            case R.string.dlg_remove:
                // This repeats the id test used when the menu was built: -2 updates the track's
                // record with fixed values, and a positive id removes the track from that
                // playlist.
                if (set.getId() == -2)
                {
                    ConfigManager.getInstance().updateMusicRecord(music.getId(), 0L, -1);
                } else if (set.getId() > 0)
                {
                    ConfigManager.getInstance().removeFromPlaylist(music.getId(), set.getId());
                    // For playlist id 1, removing the track that is now playing also sends an
                    // update action to the service.
                    if (set.getId() == 1
                            && music.equals(MyApplication.instance.getPlayQueue().getCurrentMusic()))
                    {
                        MusicPlayService.sendAction(activity, "opraton_action_update_music", null);
                    }
                }
                // The service is notified after both kinds of removal.
                MusicPlayService.notifyDataChanged(activity);
                break;
            case R.string.dlg_manage_artwork:
                // The request carries the track id, and the album and artist are set on it
                // afterwards for the artwork dialog.
                ArtworkRequest request = new ArtworkRequest(0, music.getId(), "");
                request.album = music.getAlbum();
                request.artist = music.getArtist();
                ArtworkDialog.newInstance(request).show(getFragmentManager(), null);
                break;
            case R.string.dlg_delete_file:
                ConfirmDialogFragment.newMusicInstance(music).show(getFragmentManager(), null);
                break;
            case R.string.dlg_ringtone:
                // The toast text depends on the boolean returned by setAsRingtone.
                boolean done = PathUtil.setAsRingtone(activity, music.getId());
                ToastUtil.show(activity,
                        done ? R.string.dlg_ringtone_success : R.string.dlg_ringtone_failed);
                break;
            case R.string.dlg_share_music:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // Shares a file URI built from the track's path with a generic audio MIME type,
                // through a chooser titled with the share label.
                Uri uri = Uri.fromFile(new File(music.getPath()));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("audio/*");
                startActivity(Intent.createChooser(intent, getString(R.string.dlg_share_music)));
                break;
            default:
                break;
        }
    }

}
