/*
 * Keeps the full song list and a filtered view of it for the search screen. SearchFragment passes
 * loaded songs to setAllItems and every query edit to filter. Both rebuild filteredItems from
 * allItems and notify the adapter, and only filteredItems is shown. filter also toggles the
 * fragment's cancel button, so that button must exist before any data or text reaches the adapter.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.util.PathUtil;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseViewHolder;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class SearchAdapter extends BaseRecyclerAdapter {
    final SearchFragment owner;
    /**
     * Both lists are final and owned here; setAllItems copies into allItems instead of keeping the
     * caller's list.
     */
    private final List allItems = new ArrayList();
    private final List filteredItems = new ArrayList();
    private LayoutInflater inflater;
    /**
     * The last query, reapplied by setAllItems so that fresh data arrives already filtered.
     */
    private String query;

    public SearchAdapter(SearchFragment fragment, LayoutInflater layoutinflater) {
        super();
        owner = fragment;
        inflater = layoutinflater;
    }

    @Override
    public final void bindItem(BaseViewHolder baseviewholder, int i) {
        SearchItemHolder searchItemHolder = (SearchItemHolder) baseviewholder;
        Music m = (Music) filteredItems.get(i);
        ItemSizeConfig.loadMusicImage(searchItemHolder.albumImage, m, owner.skin.getDefaultArtwork(-1, false));
        searchItemHolder.titleText.setText(m.getTitle());
        searchItemHolder.titleText.setTextColor(owner.skin.getTextColor());
        searchItemHolder.artistText.setText(m.getArtist());
        searchItemHolder.artistText.setTextColor(owner.skin.getSecondaryTextColor());
        // The state marker never shows in search results.
        searchItemHolder.stateView.setVisibility(View.GONE);
        searchItemHolder.song = m;
        searchItemHolder.menuButton.setOnClickListener(searchItemHolder);
    }

    public final void setAllItems(List list) {
        allItems.clear();
        allItems.addAll(list);
        // Reapplies the current query, so a reload keeps whatever filter the user has typed.
        filter(query);
    }

    public final void filter(String text) {
        query = text;
        filteredItems.clear();
        // For an empty query, the cancel button is hidden and every song passes; otherwise the
        // button shows and songs are matched one by one.
        if (PathUtil.isEmpty(text)) {
            owner.cancelButton.setVisibility(View.GONE);
            filteredItems.addAll(allItems);
        } else {
            owner.cancelButton.setVisibility(View.VISIBLE);
            Iterator iterator = allItems.iterator();
            do {
                if (!iterator.hasNext())
                    break;
                Music m = (Music) iterator.next();
                // Title and artist are lowercased but the query is not, so SearchFragment trims
                // and lowercases it first; for example, query "bea" matches the title "The Beatles
                // Song".
                if (m.getTitle().toLowerCase().contains(text) || m.getArtist().toLowerCase().contains(text))
                    filteredItems.add(m);
            } while (true);
        }
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return filteredItems != null ? filteredItems.size() : 0;
    }

    @Override
    protected final BaseViewHolder createViewHolder() {
        View view = inflater.inflate(R.layout.fragment_music_list_item, null);
        return new SearchItemHolder(owner, view);
    }
}
