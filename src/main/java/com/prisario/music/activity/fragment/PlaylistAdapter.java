/*
 * Supplies MainFragment's list or grid of music sets, one MainViewHolder per set, styled from the
 * owner's skin. Rows can be dragged: onItemMove swaps two sets, numbers every set's sort value in
 * the new order, and passes a copy to SaveOrderTask through FragmentRefresher. setItems replaces
 * the whole list and setImageSize sets the artwork size used for each set after the first.
 */
package com.prisario.music.activity.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseViewHolder;
import com.prisario.music.view.recycle.DraggableAdapter;
import com.prisario.music.widget.FragmentRefresher;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class PlaylistAdapter extends BaseRecyclerAdapter implements
		DraggableAdapter {
	private LayoutInflater inflater;
	private List items;
	private String allMusicDesc;
	private int imageSize;
	final MainFragment owner;

	public PlaylistAdapter(MainFragment mainFragment, LayoutInflater layoutInflater) {
		this.owner = mainFragment;
		this.inflater = layoutInflater;
		this.allMusicDesc = " " + mainFragment.activity.getString(R.string.des_all_music);
    }

	@Override // com.prisario.music.view.BaseRecyclerAdapter
	public final int getItemViewType(int position) {
		// Position 1 reports view type 2; every other position uses the base class's type.
		return position == 1 ? 2 : super.getItemViewType(position);
	}

	@Override // com.prisario.music.view.recycle.DraggableAdapter
	public final void onItemMove(int from, int to) {
		// Moves arrive one higher than item indexes, so moving 3 to 2 swaps items 2 and 1.
		int fromPosition = from - 1;
		int toPosition = to - 1;
		// A null list or an index at or past the count ends the move with nothing changed.
		if (this.items == null || fromPosition >= getCount() || toPosition >= getCount()) {
			return;
		}
		Collections.swap(this.items, fromPosition, toPosition);
		// After the swap every set gets a 1-based sort value in its new order; swapping the first
		// two gives them 1 and 2. The copy goes to SaveOrderTask.
		ArrayList arrayList = new ArrayList(this.items);
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			((MusicSet) arrayList.get(i)).setSort(i + 1);
		}
		FragmentRefresher.execute(new SaveOrderTask(this, arrayList));
    }

	public final void setImageSize(int size) {
		this.imageSize = size;
	}

	@Override // com.prisario.music.view.BaseRecyclerAdapter
	public final int getCount() {
		// A null list counts as empty.
		return this.items != null ? this.items.size() : 0;
	}

	@Override // com.prisario.music.view.BaseRecyclerAdapter
	public final BaseViewHolder createViewHolder() {
		// The layout follows owner.isLargeScreen at the time the holder is made.
		return new MainViewHolder(this.owner, this.inflater.inflate(this.owner.isLargeScreen ? R.layout.fragment_main_grid_item : R.layout.fragment_main_list_item, null));
	}

	@Override // com.prisario.music.view.BaseRecyclerAdapter
	public final void bindItem(BaseViewHolder baseViewHolder, int i) {
		MainViewHolder mainViewHolder = (MainViewHolder) baseViewHolder;
		MusicSet musicSet = (MusicSet) this.items.get(i);
		mainViewHolder.set = musicSet;
		// The first set gets fixed artwork 1; all others load a sized image with artwork 2 as
		// fallback.
		if (i == 0) {
			mainViewHolder.albumImage.setTag("");
			mainViewHolder.albumImage.setImageResource(this.owner.skin.getDefaultArtwork(1,
					this.owner.isLargeScreen));
        } else {
			ItemSizeConfig.loadSizedSetImage(mainViewHolder.albumImage, musicSet, this.imageSize,
					this.imageSize, this.owner.skin.getDefaultArtwork(2,
							this.owner.isLargeScreen));
        }
		mainViewHolder.titleText.setText(musicSet.getName());
		// Shows the count then the description, e.g. 12 followed by the space and text.
		mainViewHolder.artistText.setText(musicSet.getCount() + this.allMusicDesc);
		com.lb.library.ViewUtil.setBackground(mainViewHolder.itemView,
				this.owner.skin.getItemBackground());
		mainViewHolder.menuButton.setImageResource(this.owner.skin.isLight() ? R.drawable.ic_item_menu : R.drawable.ic_item_menu_w);
		// The check covers layouts without a divider view.
		if (mainViewHolder.splitterView != null) {
			mainViewHolder.splitterView.setBackgroundColor(this.owner.skin.getDividerColor());
			// The divider is hidden on the first row and visible on all others.
			mainViewHolder.splitterView
					.setVisibility(i != 0 ? View.VISIBLE : View.GONE);
        }
		mainViewHolder.titleText.setTextColor(this.owner.skin.getTextColor());
		mainViewHolder.artistText.setTextColor(this.owner.skin.getSecondaryTextColor());
    }

	public final void setItems(List<MusicSet> list) {
		this.items = list;
		notifyDataSetChanged();
	}
}
