/*
 * Shows one artist's page, with a header image and name above two tabs: the artist's songs and the
 * artist's albums. onCreateView reads the artist set from the arguments, builds both child
 * fragments and a pager adapter on the child fragment manager, and wires the tab strip, header and
 * title buttons. When the fragment is recreated, it restores the tab that onSaveInstanceState
 * stored. A skin change only recolours the tab indicator.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.adapter.MusicPagerAdapter;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.view.PagerSlidingTabStrip;
import com.lb.library.DpUtil;
import com.lb.library.ScreenUtil;
import com.lb.library.ViewUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;

public final class ArtistFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Never null once onCreateView has run, thanks to the fallback set.
     */
    private MusicSet artist;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private SkinConfig skin = MyApplication.instance.skin;

    public static ArtistFragment newInstance(MusicSet musicset) {
        ArtistFragment artistfragment = new ArtistFragment();
        Bundle bundle = new Bundle();
        // The set is stored as a Serializable in the arguments, so a recreated fragment gets it
        // back without help from the caller.
        bundle.putSerializable("set", musicset);
        artistfragment.setArguments(bundle);
        return artistfragment;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
        if (getArguments() != null)
            artist = (MusicSet) getArguments().getSerializable("set");
        if (artist == null)
            artist = new MusicSet(-4, "");
        View view = layoutinflater.inflate(R.layout.fragment_artist, null);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The page list and the title list are matched by index: page 0 is the song list under the
        // music title, and page 1 holds the artist's albums.
        ArrayList fragments = new ArrayList(2);
        fragments.add(MusicSetFragment.newInstance(artist));
        // newInstanceForArtist puts AlbumFragment into artist mode, which hides its title bar and
        // loads albums by this artist's name.
        fragments.add(AlbumFragment.newInstanceForArtist(artist.getName()));
        ArrayList titles = new ArrayList(2);
        titles.add(activity.getString(R.string.music));
        titles.add(activity.getString(R.string.album));
        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        MusicPagerAdapter pagerAdapter = new MusicPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The header image is requested at full screen width and 200 dp tall, with a large album
        // drawable as the fallback.
        ItemSizeConfig.loadSizedSetImage((ImageView) view.findViewById(R.id.artist_image), artist, ScreenUtil.getScreenWidth(activity), DpUtil.dp2px(activity, 200.0F), R.drawable.th_album_large);
        ((TextView) view.findViewById(R.id.artist_title)).setText(String.valueOf(artist.getName()));
        view.findViewById(R.id.artist_back).setOnClickListener(this);
        view.findViewById(R.id.artist_search).setOnClickListener(this);
        View titleLayout = view.findViewById(R.id.main_title_layout);
        ((BaseActivity) activity).setActionBarHeight(titleLayout);
        // Two-stop gradients run from the given colour to fully transparent: top to bottom behind
        // the title bar, and bottom to top behind the tabs.
        ViewUtil.setBackground(titleLayout, new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
            -872415232, 0
        }));
        ViewUtil.setBackground(view.findViewById(R.id.tabs_prarent), new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
            -872415232, 0
        }));
        // Restores the tab saved under "pager_index" in onSaveInstanceState, only when the fragment
        // is being recreated.
        if (bundle != null)
            viewPager.setCurrentItem(bundle.getInt("pager_index"));
        onSkinChanged();
        return view;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Guarded because state can be saved before onCreateView has created the pager.
        if (viewPager != null)
            bundle.putInt("pager_index", viewPager.getCurrentItem());
    }

    @Override
    public final void onSkinChanged() {
        skin = MyApplication.instance.skin;
        // Only the tab indicator follows the skin; the header keeps its fixed gradients.
        tabStrip.setIndicatorColor(skin.themeColor);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.artist_back:
                activity.onBackPressed();
                return;
            case R.id.artist_search:
                ((MainActivity) activity).showFragment(SearchFragment.newInstance());
                return;
        }
    }
}
