/*
 * Feeds a list of music sets into a recycler view and draws each one as an image, a name and a
 * count line, in either a grid or a list layout. AlbumFragment creates it, calls setLayout before
 * any rows are bound and passes loaded data in through setSets. bindItem reads the owner's skin
 * and album id on every bind, so a skin change only needs a notifyDataSetChanged. The grid flag
 * drives both the view type and the inflated layout, which keeps the holder type and the layout in
 * step.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseViewHolder;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.List;

final class AlbumAdapter extends BaseRecyclerAdapter {
    final AlbumFragment owner;
    /**
     * Held by reference from setSets; it is null until the first load, and getCount reports that
     * as zero items.
     */
    private List sets;
    private LayoutInflater inflater;
    private boolean grid;
    /**
     * Width and height in pixels passed to the image loader, set by setLayout.
     */
    private int itemSize;
    private String allMusicSuffix;

    public AlbumAdapter(AlbumFragment fragment, LayoutInflater layoutinflater) {
        super();
        owner = fragment;
        inflater = layoutinflater;
        // Built once with a leading space, so a count of 12 renders as the number, a space, then
        // the suffix text; it reads from the owner's activity field, which must already be set.
        allMusicSuffix = " " + fragment.activity.getString(R.string.des_all_music);
    }

    @Override
    public final int getItemViewType(int i) {
        // The view type follows the grid flag, so holders inflated for one layout are never reused for
        // the other.
        return grid ? 1 : 2;
    }

    @Override
    public final void bindItem(BaseViewHolder baseviewholder, int i) {
        AlbumItemHolder albumItemHolder = (AlbumItemHolder) baseviewholder;
        MusicSet musicSet = (MusicSet) sets.get(i);
        // Images are requested square at itemSize, and the fallback artwork depends on the owner's
        // album id and the current layout.
        ItemSizeConfig.loadSizedSetImage(albumItemHolder.albumImage, musicSet, itemSize, itemSize, owner.skin.getDefaultArtwork(owner.albumId, grid));
        albumItemHolder.titleText.setText(musicSet.getName());
        albumItemHolder.titleText.setTextColor(owner.skin.getTextColor());
        albumItemHolder.artistText.setText(musicSet.getCount() + allMusicSuffix);
        albumItemHolder.artistText.setTextColor(owner.skin.getSecondaryTextColor());
        // The holder keeps the bound set so its click handler knows which set was tapped.
        albumItemHolder.set = musicSet;
        albumItemHolder.menuButton.setOnClickListener(albumItemHolder);
    }

    public final void setSets(List list) {
        sets = list;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter itself; AlbumFragment.updateLayout calls it just before
     * installing a new layout manager.
     */
    public final void setLayout(boolean grid, int size) {
        itemSize = size;
        this.grid = grid;
    }

    @Override
    public final int getCount() {
        return sets == null ? 0 : sets.size();
    }

    @Override
    protected final BaseViewHolder createViewHolder() {
        // The grid flag chooses which row layout is inflated.
        View view = inflater.inflate(grid ? com.daasuu.ei.R.layout.support_simple_spinner_dropdown_item : R.layout.fragment_album_list_item, null);
        return new AlbumItemHolder(owner, view);
    }
}
