/*
 * Binds each entry of the owning dialog's queue list to a row that shows the title and the artist.
 * The adapter reads the list and the current track straight from the dialog's fields, so the
 * dialog only has to call notifyDataSetChanged after it replaces them. Rows are recycled through a
 * view holder stored as the row tag. The current track is drawn in the skin's theme color and
 * every other row uses two fixed grays.
 */
package com.prisario.music.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daasuu.ei.R;
import com.prisario.music.entity.Music;

final class CurrentQueueAdapter extends BaseAdapter
{

	final CurrentQueueDialog dialog;
	private LayoutInflater inflater;
	/**
	 * These are fully opaque gray ARGB values, used for every row that is not the current track.
	 */
	private int titleColor, artistColor;

	public CurrentQueueAdapter(CurrentQueueDialog currentQueueDialog)
	{
		dialog = currentQueueDialog;
		inflater = LayoutInflater.from(dialog.activity);
		titleColor = 0xFF3D3D3D;
		artistColor = 0xFF7E7B83;
	}

	private Music getMusic(int position)
	{
		return (Music) dialog.musicList.get(position);

	}

	@Override
	public final int getCount()
	{

		// A null list gives an empty list view instead of an exception.
		return dialog.musicList != null ? dialog.musicList.size() : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return getMusic(position);
	}

	@Override
	public final long getItemId(int position)
	{
		// The id is the position itself, which is the same queue index the dialog passes to playAt
		// on click.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{

		QueueViewHolder holder;

		// Only a freshly inflated row looks up its child views; a recycled row reuses the holder
		// saved in its tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(
					R.layout.notification_template_big_media_narrow, null);
			holder = new QueueViewHolder(this);
			holder.title = (TextView) convertView
					.findViewById(com.style.musicfree.player2018.music.musicstare.R.id.current_list_music_title);
			holder.artist = (TextView) convertView
					.findViewById(com.style.musicfree.player2018.music.musicstare.R.id.current_list_music_artist);
			holder.remove = convertView
					.findViewById(com.style.musicfree.player2018.music.musicstare.R.id.current_list_remove);

			convertView.setTag(holder);
		} else
		{
			holder = (QueueViewHolder) convertView.getTag();
		}
		Music music = getMusic(position);
		// Both branches set the colors on every bind because a recycled row may still carry the
		// highlight of the track it showed before.
		if (dialog.currentMusic != null && dialog.currentMusic.equals(music))
		{
			holder.title.setTextColor(dialog.skin.themeColor);
			holder.artist.setTextColor(dialog.skin.themeColor);
		} else
		{
			holder.title.setTextColor(titleColor);
			holder.artist.setTextColor(artistColor);
		}
		holder.title.setText(music.getTitle());
		holder.artist.setText(" - " + music.getArtist());
		// A new listener is attached on each bind so the remove button refers to the track now at
		// this position, not to one that a recycled row showed earlier.
		holder.remove.setOnClickListener(new QueueRemoveClickListener(this,
				music));
		return convertView;
	}

}
