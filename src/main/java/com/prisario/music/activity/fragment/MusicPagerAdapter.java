/*
 * A RecyclerView adapter that gives each play-screen page its own FrameLayout and manages one
 * LrcFragment per page through the given manager. A fragment is added when the page is attached to
 * the window or rebound while attached, replaced when the page's song differs from the one in its
 * arguments, and removed when the page is recycled. Transactions commit at once where they can and
 * otherwise fall back to a queued commit.
 */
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
 * container with its own id holding an LrcFragment (a child of the content fragment) for its song,
 * put in while the page is on screen.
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
		// Each page needs its own id because the transaction below places the fragment by
		// container id.
		page.setId(View.generateViewId());
		page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return new PageHolder(page);
	}

	@Override
	public void onBindViewHolder(PageHolder holder, int position) {
		// The cast assumes every element of pagerMusics is a Music.
		holder.music = (Music) fragment.pagerMusics.get(position);
		// A page rebound while already on screen gets no attach callback, so the fragment is
		// swapped here for the new song.
		if (holder.itemView.isAttachedToWindow())
			onViewAttachedToWindow(holder);
	}

	/** Puts an LrcFragment for the page's song into the page, unless one is there already. */
	@Override
	public void onViewAttachedToWindow(PageHolder holder) {
		LrcFragment shown = holder.lrcFragment;
		// Nothing to do if the manager is gone or the page already shows this song; songs match
		// through Music.equals, which compares ids only.
		if (fragmentManager.isDestroyed() || shown != null && holder.music.equals(shown.getArguments().getSerializable("music")))
			return;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (shown != null)
			transaction.remove(shown);
		holder.lrcFragment = new LrcFragment();
		Bundle args = new Bundle();
		args.putSerializable("music", holder.music);
		holder.lrcFragment.setArguments(args);
		commit(transaction.add(holder.itemView.getId(), holder.lrcFragment));
	}

	@Override
	public void onViewRecycled(PageHolder holder) {
		if (holder.lrcFragment != null && !fragmentManager.isDestroyed())
			commit(fragmentManager.beginTransaction().remove(holder.lrcFragment));
		// Cleared even when the manager is destroyed, so a later attach builds a new fragment.
		holder.lrcFragment = null;
	}

	/** At once, so the page holds its fragment while on screen; queued while the manager is busy. */
	private static void commit(FragmentTransaction transaction) {
		try {
			// Both commit forms allow state loss, so a commit made after the state is saved does
			// not throw.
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
