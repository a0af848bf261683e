/*
 * Edits playlists from one small dialog whose behavior depends on the target code passed to
 * newInstance. It can rename an existing set, save the whole play queue as a new playlist, or add
 * a track, a set or a track list to a new playlist. onCreateView reads the arguments back, and in
 * rename mode it fills the field with the set's name. Confirming trims the input, rejects an empty
 * or already used name, makes the change through ConfigManager, notifies the play service that
 * data changed and dismisses.
 */
package com.prisario.music.popup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;

public final class PlaylistEditDialog extends BaseDialogFragment implements View.OnClickListener
{

    private EditText nameEdit;
    private MusicSet set;
    private Music music;
    /**
     * This list is used only for target 3, and only when both music and set are null.
     */
    private ArrayList musics;
    // 1: rename the set, 2: save the current queue as a new playlist, 3: add to a new playlist
    private int target;

    public static PlaylistEditDialog newInstance(MusicSet set, Music music, int target)
    {
        PlaylistEditDialog playlistDialog = new PlaylistEditDialog();
        Bundle args = new Bundle();
        args.putSerializable("set", set);
        args.putSerializable("music", music);
        args.putInt("target", target);
        playlistDialog.setArguments(args);
        return playlistDialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        if (getArguments() != null)
        {
            set = (MusicSet) getArguments().getSerializable("set");
            music = (Music) getArguments().getSerializable("music");
            musics = (ArrayList) getArguments().getSerializable("musics");
            // The target is 0 when the key is absent; with 0 the confirm path still creates the
            // playlist but adds nothing to it.
            target = getArguments().getInt("target", 0);
        }
        View view = inflater.inflate(com.daasuu.ei.R.layout.notification_media_cancel_action, null);

        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEdit = (EditText) view.findViewById(R.id.new_playlist_edittext);
        if (1 == target)
        {
            ((TextView) view.findViewById(R.id.new_playlist_title)).setText(R.string.list_rename);
            nameEdit.setText(set.getName());
            // The cursor is placed after the last character, so typing extends the current name.
            nameEdit.setSelection(set.getName().length());
        }

        return view;
    }

    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.dialog_button_ok:
                // Whitespace is trimmed first, so input made only of spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                if (name.isEmpty())
                {
                    ToastUtil.show(activity, R.string.equize_edit_input_error);
                    return;
                } else
                {
                    // This check runs for every target, rename included, so renaming to any
                    // existing name is refused, even when it is the set's own current name.
                    if (ConfigManager.getInstance().hasPlaylist(name))
                    {
                        ToastUtil.show(activity, R.string.name_exist);
                        return;
                    }
                    if (1 == target)
                    {
                        ConfigManager configManager = ConfigManager.getInstance();
                        try
                        {
                            // Rename writes the new name into the playlist rows with a matching
                            // _id and into the album_picture rows with a matching s_id, and reuses
                            // one ContentValues after clear().
                            SQLiteDatabase database = configManager.getDatabase();
                            ContentValues values = new ContentValues();
                            values.put("name", name);
                            database.update("playlist", values, "_id = ?",
                                    new String[]{String.valueOf(set.getId())});
                            values.clear();
                            values.put("s_name", name);
                            database.update("album_picture", values, "s_id = ?",
                                    new String[]{String.valueOf(set.getId())});
                        } catch (Exception e)
                        {
                            // Database errors are printed and not shown to the user; the finally
                            // block closes the store in every case.
                            e.printStackTrace();
                        } finally
                        {
                            configManager.close(null);
                        }
                        // The in-memory set is renamed after the database step, so any holder of
                        // the same object sees the new name.
                        set.setName(name);
                    } else
                    {
                        // Every target other than 1 creates the new playlist first and then fills
                        // it according to the target.
                        MusicSet targetSet = ConfigManager.getInstance().createPlaylist(name);
                        if (2 == target)
                        {
                            ConfigManager.getInstance().addListToPlaylist(
                                    MyApplication.instance.getPlayQueue().getMusicList(), targetSet.getId());
                            ToastUtil.show(activity, R.string.equize_save_success);
                        } else if (3 == target)
                        {
                            boolean done = false;
                            // Sources are checked in order: a single track comes before a set, and
                            // a set before the track list. If all three are null, nothing is added
                            // and done stays false.
                            if (music != null)
                            {
                                done = ConfigManager.getInstance()
                                        .addToPlaylist(music.getId(), targetSet.getId());
                            } else if (this.set != null)
                            {
                                done = ConfigManager.getInstance().addSetToPlaylist(this.set, targetSet);
                            } else if (musics != null)
                            {
                                done = ConfigManager.getInstance().addMusicsToPlaylist(musics, targetSet);
                            }
                            // When done is false, the toast shows list_contains_music.
                            ToastUtil.show(activity, done ?
                                    R.string.set_fav_tips :
                                    R.string.list_contains_music);
                            // When the host is an ActivityEdit, refreshList is called on it after
                            // the add.
                            if (activity instanceof ActivityEdit)
                            {
                                ((ActivityEdit) activity).refreshList();
                            }
                        }
                    }
                    MusicPlayService.notifyDataChanged(activity);
                    dismiss();
                    // Every path through the OK case returns, so it never falls through to the
                    // cancel case.
                    return;
                }
            case R.id.dialog_button_cancel:
                dismiss();
        }
    }
}
