/*
 * Shows the play queue in a dialog. On creation it takes the queue from the application, gives its
 * list and current track to an adapter that reads them directly, and fills a header with the play
 * mode icon and name. While its view exists it is registered as a play-state listener, and the
 * queue, current-track and mode callbacks update the shared fields, redraw the list or rebuild the
 * header. Header buttons close the dialog, open a confirmation dialog or ask the play service to
 * change mode, and tapping a row asks the service to play that queue position.
 */
package com.prisario.music.popup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayStateListener;
import com.prisario.music.entity.Music;
import com.prisario.music.model.queue.PlayQueue;
import com.prisario.music.service.MusicPlayService;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;

/**
 * 当前播放列表对话框
 */
public final class CurrentQueueDialog extends BaseDialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PlayStateListener
{
	private CurrentQueueAdapter adapter;
	private ListView listView;
	private TextView titleView;
	private ImageView modeView;
	private PlayQueue playQueue;
	/**
	 * The adapter reads this raw list by position; it is replaced whenever the queue reports a
	 * change.
	 */
	ArrayList musicList;
	/**
	 * The adapter compares each row with this track using equals to choose the highlight color.
	 */
	Music currentMusic;
	/**
	 * refreshHeader caches the mode name here so that updateTitle can add the count to it.
	 */
	private String title;
	

	public static CurrentQueueDialog newInstance()
	{
		return new CurrentQueueDialog();
	}


	@Override
	protected final boolean shouldShowAsDialog()
	{
		return true;
	}
	    
	    
	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState)
	{

		View view = inflater.inflate(com.daasuu.ei.R.layout.notification_template_big_media,
				null);
		listView = (ListView) view
				.findViewById(R.id.current_list_listview);
		titleView = (TextView) view
				.findViewById(R.id.current_list_title);
		modeView = (ImageView) view
				.findViewById(R.id.current_list_mode);

		playQueue = MyApplication.instance.getPlayQueue();
		musicList = playQueue.getMusicList();
		currentMusic = playQueue.getCurrentMusic();

		// The adapter must exist before refreshHeader runs, because updateTitle reads
		// adapter.getCount().
		adapter = new CurrentQueueAdapter(this);
		listView.setAdapter(adapter);

		refreshHeader();

		view.findViewById(R.id.current_list_close).setOnClickListener(this);
		view.findViewById(R.id.current_list_delete).setOnClickListener(this);
		modeView.setOnClickListener(this);

		listView.setOnItemClickListener(this);
		// This runs after setAdapter so that setSelection has rows to move to.
		scrollToCurrent();
		// Registered after all views exist, because callbacks touch them. It is removed again in
		// onDestroyView() before the superclass call.
		MyApplication.instance.listeners.add(this);
		return view;
	}

	/**
	 * 滚动列表到当前音乐
	 */
	private void scrollToCurrent()
	{
		if (currentMusic != null && musicList != null) {
			int position = musicList.indexOf(currentMusic);
			// Position 0 is already at the top, and -1 from indexOf means the current track is not
			// in the list, so in both cases there is no scrolling.
			if (position > 0)
			{
				listView.setSelection(position);
			}
		}
	}

	@Override
	public final void onCurrentMusicChanged(Music music)
	{
		// Only the highlight changes, so the list is redrawn without reading it again from the
		// queue.
		currentMusic = music;
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onPlayModeChanged(int playMode)
	{
		refreshHeader();
	}

	@Override
	public final void onPlayStateChanged(boolean playing)
	{

	}

	@Override
	public final void onQueueChanged()
	{

		// The list reference is read again so the adapter, which reads this field, sees the
		// queue's present list before the redraw and before the title count is recomputed.
		musicList = playQueue.getMusicList();
		adapter.notifyDataSetChanged();
		scrollToCurrent();
		updateTitle();
	}

	@Override
	public final void onMusicChanged()
	{

	}

	@Override
	public final void onSettingChanged()
	{

	}

	@Override
	public final void onDestroyView()
	{
		MyApplication.instance.listeners.remove(this);
		super.onDestroyView();
	}

	@Override
	public final void refreshHeader()
	{

		modeView.setImageResource(playQueue.getPlayMode().getIconRes());
		title = activity.getString(playQueue.getPlayMode().getNameRes());
		updateTitle();
	}

	private void updateTitle()
	{
		// A nonzero mode value gives the mode name followed by the queue size formatted through
		// music_queue; a zero value gives the mode name alone.
		if (playQueue.getPlayMode().getModeValue() != 0)
		{
			titleView.setText(title + " " + getString(R.string.music_queue, adapter.getCount()));
		} else
		{
			titleView.setText(title);
		}
	}

	@Override
	public final void onLyricChanged()
	{

	}

	@Override
	public final void onClick(View view)
	{

		switch (view.getId())
		{
			case R.id.current_list_close:
				dismiss();
				break;

			case R.id.current_list_delete:
				ConfirmDialogFragment.newInstance(3)
						.show(getChildFragmentManager(), null);
				break;

			case R.id.current_list_mode:
				// Nothing changes here; the header is updated only when onPlayModeChanged is
				// called.
				MusicPlayService.sendAction(activity, "opraton_action_change_mode");
				break;

		}
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int i, long arg)
	{

		// The row position is used as the queue index, which holds because the adapter maps
		// positions straight onto musicList.
		MusicPlayService.playAt(activity, i);
	}

}
