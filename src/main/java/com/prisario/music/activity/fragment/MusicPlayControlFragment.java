/*
 * Runs the playback control panel: seek bar with elapsed and total time, transport and mode
 * buttons, song actions, and a visualizer. Taps become string-named actions sent through
 * MusicPlayService, or dialogs and activities about the queue's current song. The BaseFragment
 * callbacks (onMusicChanged, updateProgress, setPlaying, onPlayModeChanged, onSkinChanged) push
 * player state back into the views. An EqualizerEffect built on the player's audio session feeds
 * the visualizer. It is enabled between onStart and onStop and released when the view is
 * destroyed.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.equalizer.EqualizerEffect;
import com.prisario.music.model.equalizer.VisualizerView;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.popup.AddToPlaylistDialog;
import com.prisario.music.popup.ConfirmDialogFragment;
import com.prisario.music.popup.MusicDetailDialog;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.OnProgressChangeListener;
import com.prisario.music.view.SeekBar;
import com.lb.library.TimeUtil;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;

public class MusicPlayControlFragment extends BaseFragment
        implements View.OnClickListener, OnProgressChangeListener {
    private ImageView favouriteView;
    private VisualizerView visualizer;
    /**
     * Created anew for each view on the player's session id and owned by this fragment. It is
     * released in onDestroyView, so it must not be used after that.
     */
    private EqualizerEffect equalizer;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar progressBar;
    private ImageView modeView;
    private ImageView playPauseView;
    private ImageView nextView;
    private ImageView previousView;
    private ImageView equalizerView;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The background gradient runs from translucent black at the bottom to transparent, so the
        // controls sit over a dark base.
        View view = inflater.inflate(R.layout.fragment_play_control, null);
        visualizer = view.findViewById(R.id.music_play_visualizer);
        int sessionId = MyApplication.instance.getPlayer().sessionId;
        equalizer = new EqualizerEffect(sessionId);
        visualizer.setEqualizer(equalizer);
        
        currentTimeView = view.findViewById(R.id.music_play_curr_time);
        totalTimeView = view.findViewById(R.id.music_play_total_time);
        progressBar = view.findViewById(R.id.music_play_progress);
        progressBar.setOnProgressChangeListener(this);
        modeView = view.findViewById(R.id.music_play_control_model);
        playPauseView = view.findViewById(R.id.music_play_control_play_pause);
        nextView = view.findViewById(R.id.music_play_control_next);
        previousView = view.findViewById(R.id.music_play_control_previous);
        equalizerView = view.findViewById(R.id.music_play_control_equalizer);
        favouriteView = view.findViewById(R.id.music_play_control_favourite);
        
        modeView.setOnClickListener(this);
        playPauseView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        previousView.setOnClickListener(this);
        equalizerView.setOnClickListener(this);
        favouriteView.setOnClickListener(this);
        view.findViewById(R.id.music_play_control_add).setOnClickListener(this);
        view.findViewById(R.id.music_play_control_share).setOnClickListener(this);
        view.findViewById(R.id.music_play_control_detail).setOnClickListener(this);
        view.findViewById(R.id.music_play_control_remove).setOnClickListener(this);
        ViewUtil.setBackground(view, new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xcc000000, 0}));
        // These three calls run only after every view field is assigned, because they write to
        // those views. They bring the panel in line with the player's state at creation.
        setPlaying(MyApplication.instance.getPlayer().isPlaying());
        onSkinChanged();
        onPlayModeChanged();
        return view;
    }
    
    @Override
    public final void onDestroyView() {
        // Releases the effect before the view is torn down, so it does not outlive the visualizer
        // it feeds.
        equalizer.release();
        super.onDestroyView();
    }
    
    @Override
    public final void onProgressChanged(int progress, boolean fromUser) {
        // Only user-made changes are sent to the service as seek actions carrying the new
        // position. Positions pushed in through updateProgress are displayed but not sent back.
        if (fromUser) {
            MusicPlayService.sendAction(activity, "music_action_seek",
                    progress);
        }
    }
    
    @Override
    public final void onMusicChanged(Music music) {
        // A null song leaves the panel unchanged.
        if (music != null) {
            // The bar's maximum is the song's duration, so the player's position values fall in
            // the same range. The bar is refreshed from the player at once rather than waiting for
            // the next progress update.
            progressBar.setMax(music.getDuration());
            updateProgress(MyApplication.instance.getPlayer().getPosition());
            totalTimeView.setText(TimeUtil.formatTime(music.getDuration()));
            // The favourite icon's selected state mirrors the stored favourite flag for this song
            // id.
            favouriteView.setSelected(ConfigManager.getInstance().isFavourite(music.getId()));
        }
    }
    
    @Override
    public final void updateProgress(int curr) {
        progressBar.setProgress(curr);
        // The same value drives both the bar and the elapsed-time text, so the two stay in step.
        currentTimeView.setText(TimeUtil.formatTime(curr));
    }
    
    @Override
    public final void setPlaying(boolean isPlaying) {
        playPauseView.setSelected(isPlaying);
    }
    
    @Override
    public final void refreshData() {
    
    }
    
    @Override
    public final void onSkinChanged() {
        SkinConfig skinConfig = MyApplication.instance.skin;
        
        currentTimeView.setTextColor(skinConfig.getTextColor());
        totalTimeView.setTextColor(skinConfig.getTextColor());
        modeView.setColorFilter(skinConfig.getIconColor());
        playPauseView.setColorFilter(skinConfig.getIconColor());
        nextView.setColorFilter(skinConfig.getIconColor());
        previousView.setColorFilter(skinConfig.getIconColor());
        equalizerView.setColorFilter(skinConfig.getIconColor());
        
        visualizer.setColor(skinConfig.themeColor);
        progressBar.setProgressColor(skinConfig.getProgressColor());
        progressBar.setThumbColor(skinConfig.getIconColor());
    }
    
    @Override
    public final void onStart() {
        // The effect is active only while the fragment is started; onStop switches it off again.
        equalizer.setEnabled(true);
        super.onStart();
    }
    
    @Override
    public final void onStop() {
        equalizer.setEnabled(false);
        super.onStop();
    }
    
    @Override
    public final void onPlayModeChanged() {
        // The icon resource comes from the play mode itself, so this method needs no change when
        // modes are added.
        modeView.setImageResource(MyApplication.instance.getPlayQueue().getPlayMode().getIconRes());
    }
    
    @Override
    public void onClick(View view) {
        Music music;
        switch (view.getId()) {
            case R.id.music_play_control_model:
                // The icon is not changed here; onPlayModeChanged sets it.
                MusicPlayService.sendAction(activity, "opraton_action_change_mode");
                break;
            case R.id.music_play_control_previous:
                MusicPlayService.sendAction(activity, "music_action_previous");
                break;
            case R.id.music_play_control_play_pause:
                MusicPlayService.sendAction(activity, "music_action_play_pause");
                break;
            case R.id.music_play_control_next:
                MusicPlayService.sendAction(activity, "music_action_next");
                break;
            case R.id.music_play_control_equalizer:
                activity.startActivity(new Intent(activity, ActivityEqualizer.class));
                break;
            case R.id.music_play_control_favourite:
                music = MyApplication.instance.getPlayQueue().getCurrentMusic();
                // Each song action below reads the queue's current song and acts only when its id
                // is nonzero; with id 0 the tap does nothing.
                if (music.getId() != 0) {
                    MusicPlayService.sendAction(activity,
                            "opraton_action_change_favourite", music);
                }
                break;
            case R.id.music_play_control_add:
                music = MyApplication.instance.getPlayQueue().getCurrentMusic();
                if (music.getId() != 0) {
                    AddToPlaylistDialog.newInstance(music).show(getFragmentManager(), null);
                }
                break;
            case R.id.music_play_control_share:
                music = MyApplication.instance.getPlayQueue().getCurrentMusic();
                if (music.getId() != 0) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    Uri u = Uri.fromFile(new File(music.getPath()));
                    intent.putExtra(Intent.EXTRA_STREAM, u);
                    intent.setType("audio/*");
                    startActivity(Intent.createChooser(intent,
                            getString(R.string.dlg_share_music)));
                }
                break;
            case R.id.music_play_control_detail:
                music = MyApplication.instance.getPlayQueue().getCurrentMusic();
                if (music.getId() != 0) {
                    MusicDetailDialog.newInstance(music).show(getFragmentManager(), null);
                }
                break;
            case R.id.music_play_control_remove:
                music = MyApplication.instance.getPlayQueue().getCurrentMusic();
                if (music.getId() != 0) {
                    // A confirm dialog is shown first instead of removing the song at once.
                    ConfirmDialogFragment.newMusicInstance(music).show(getFragmentManager(), null);
                }
                break;
        }
    }
}
