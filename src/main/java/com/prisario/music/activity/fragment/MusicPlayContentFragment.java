/*
 * Drives the now-playing pager: a horizontal, snapping RecyclerViewPager with one page per song of
 * the play queue, plus the current song's title and artist. refreshData builds pagerMusics from
 * the queue, in shuffle order when shuffle is on, then moves the pager to the current song.
 * onMusicChanged updates the texts and the pager position. onPlayModeChanged rebuilds the list
 * only when shuffle turns on or off. MusicPagerAdapter and the page, layout and scroll listeners
 * receive this fragment, and pager and pagerMusics are package-visible to them.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.util.AppSettings;
import com.prisario.music.view.recycle.RecyclerViewPager;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;

public class MusicPlayContentFragment extends BaseFragment implements View.OnClickListener {
    
    private TextView titleView;
    private TextView artistView;
    RecyclerViewPager pager;
    private MusicPagerAdapter adapter;
    /**
     * Songs in page order. refreshData clears and refills this list in place rather than replacing
     * it.
     */
    final ArrayList pagerMusics = new ArrayList();
    /**
     * Shuffle state the page list was last built with; onPlayModeChanged compares against it to
     * skip needless rebuilds.
     */
    private boolean shuffleEnabled;
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_content, null);
        titleView = view.findViewById(R.id.music_play_title);
        artistView = view.findViewById(R.id.music_play_artist);
        view.findViewById(R.id.music_play_back).setOnClickListener(this);
        view.findViewById(R.id.music_play_extra).setOnClickListener(this);
        View titleLayout = view.findViewById(R.id.main_title_layout);
        // Fades from translucent black at the top to transparent behind the title bar.
        ViewUtil.setBackground(titleLayout, new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xcc000000, 0}));
        ((BaseActivity) activity).setActionBarHeight(titleLayout);
        
        pager = view.findViewById(R.id.recycler_viewpager);
        pager.enablePageFling();
        pager.enableCenterSnap();
        pager.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is stored here, before refreshData runs, so that refreshData can notify it.
        pager.setAdapter(adapter = new MusicPagerAdapter(this, getChildFragmentManager()));
        pager.resetPosition();
        pager.setLongClickable(true);
        pager.enableLongPress();
        pager.addOnPageChangedListener(new PageChangedListener(this));
        pager.addOnLayoutChangeListener(new PagerLayoutChangeListener(this));
        pager.addOnScrollListener(new PagerScrollListener(this));
        // Read before refreshData, which uses it to pick the page order.
        shuffleEnabled = MyApplication.instance.getPlayQueue().getPlayMode().isShuffle();
        refreshData();
        return view;
    }
    
    @Override
    public final void onMusicChanged(Music music) {
        titleView.setText(music.getTitle());
        artistView.setText(music.getArtist());
        if (pagerMusics != null) {
            pager.setCurrentPosition(pagerMusics.indexOf(music));
        }
    }
    
    @Override
    public final void refreshData() {
        pagerMusics.clear();
        ArrayList musics = MyApplication.instance.getPlayQueue().getMusicList();
        if (shuffleEnabled) {
            // Show the songs in their shuffled play order
            for (Integer index : MyApplication.instance.getPlayQueue().shuffleOrder) {
                // Shuffle indices past the end of the list are dropped. Example: queue [A, B, C]
                // with order [2, 0, 5, 1] gives pages [C, A, B].
                if (index < musics.size()) {
                    pagerMusics.add(musics.get(index));
                }
            }
        } else {
            pagerMusics.addAll(musics);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (pagerMusics != null) {
            // Runs after the adapter is notified, so the position refers to the rebuilt list.
            pager.setCurrentPosition(pagerMusics.indexOf(MyApplication.instance.getPlayQueue().getCurrentMusic()));
        }
    }
    
    public final void toggleLrcFullScreen() {
        // This flips the stored lyrics setting (full screen or a strip at the foot) and redraws.
        AppSettings.getInstance().setLrcFullScreen(!AppSettings.getInstance().isLrcFullScreen());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        ((MusicPlayActivity) activity).refreshView(false);
    }
    
    @Override
    public final void onPlayModeChanged() {
        boolean newShuffleEnabled = MyApplication.instance.getPlayQueue().getPlayMode().isShuffle();
        // Other play-mode changes, such as between non-shuffle modes, leave the page order
        // untouched.
        if (shuffleEnabled != newShuffleEnabled) {
            shuffleEnabled = newShuffleEnabled;
            refreshData();
        }
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_play_back:
                activity.onBackPressed();
                break;
            case R.id.music_play_extra:
                ((MusicPlayActivity) activity).showPlayQueue();
                break;
        }
    }
}
