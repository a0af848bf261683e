package com.prisario.music.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.music.entity.Music;

/**
 * The play screen's pages, one per song of MusicPlayContentFragment.pagerMusics. Each page is a
 * container with its own id holding an LrcFragment (a child of the content fragment) for its song.
 * The fragment is put in when the page comes on screen and taken out when the page is recycled.
 */
final class MusicPagerAdapter extends RecyclerView.Adapter<MusicPagerAdapter.PageHolder> {
	private final MusicPlayContentFragment fragment;
	private final FragmentManager fragmentManager;

	MusicPagerAdapter(MusicPlayContentFragment fragment, FragmentManager fragmentManager) {
		this.fragment = fragment;
		this.fragmentManager = fragmentManager;
	}

	@Override
	public int getItemCount() {
		return fragment.pagerMusics.size();
	}

	@Override
	public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout page = new FrameLayout(parent.getContext());
		page.setId(View.generateViewId());
		page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return new PageHolder(page);
	}

	@Override
	public void onBindViewHolder(PageHolder holder, int position) {
		holder.music = (Music) fragment.pagerMusics.get(position);
		if (holder.itemView.isAttachedToWindow())
			showLyrics(holder);
	}

	@Override
	public void onViewAttachedToWindow(PageHolder holder) {
		showLyrics(holder);
	}

	@Override
	public void onViewRecycled(PageHolder holder) {
		if (holder.lrcFragment != null && !fragmentManager.isDestroyed())
			commit(fragmentManager.beginTransaction().remove(holder.lrcFragment));
		holder.lrcFragment = null;
		holder.music = null;
	}

	/** Puts an LrcFragment for the page's song into the page, unless one is there already. */
	private void showLyrics(PageHolder holder) {
		if (holder.music == null || !fragment.isAdded() || fragmentManager.isDestroyed())
			return;
		LrcFragment shown = holder.lrcFragment;
		if (shown != null && shown.isAdded() && holder.music.equals(shown.getArguments().getSerializable("music")))
			return;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (shown != null)
			transaction.remove(shown);
		LrcFragment lrcFragment = new LrcFragment();
		Bundle args = new Bundle();
		args.putSerializable("music", holder.music);
		lrcFragment.setArguments(args);
		transaction.add(holder.itemView.getId(), lrcFragment);
		holder.lrcFragment = lrcFragment;
		commit(transaction);
	}

	/**
	 * At once, so the page holds its fragment while it is on screen; queued instead when the
	 * manager is in the middle of its own transactions.
	 */
	private static void commit(FragmentTransaction transaction) {
		try {
			transaction.commitNowAllowingStateLoss();
		} catch (IllegalStateException e) {
			transaction.commitAllowingStateLoss();
		}
	}

	static final class PageHolder extends RecyclerView.ViewHolder {
		Music music;
		LrcFragment lrcFragment;

		PageHolder(View itemView) {
			super(itemView);
		}
	}
}
