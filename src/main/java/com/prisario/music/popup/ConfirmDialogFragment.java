/*
 * Shows a two-button confirm dialog whose text and OK action depend on an integer mode stored in
 * the fragment arguments. The static factories store the mode and, where needed, a serialized
 * song, song list or set. onCreateView reads the mode into a field and picks the title, message
 * and OK label. onClick then uses the same mode and arguments to act: clear playback, delete songs
 * or sets, stop a scan, or clear play records or playlist entries. Each deletion is followed by a
 * data-changed notice to MusicPlayService.
 */
package com.prisario.music.popup;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.MusicFileUtil;
import com.lb.library.ToastUtil;
import com.lb.library.progress.ProgressHelper;
import com.style.musicfree.player2018.music.musicstare.R;

import java.util.ArrayList;

public final class ConfirmDialogFragment extends BaseDialogFragment implements View.OnClickListener {

	/**
	 * Set in onCreateView from the "mode" argument, and read again in onClick, so the click always
	 * acts on the mode that chose the text.
	 */
	private int mode;
	private String message;
	private String title;
	private String okText;

	Handler handler = new DialogHandler(this);

	/**
	 * Mode 1 with "music": OK deletes this one song's file.
	 */
	public static ConfirmDialogFragment newMusicInstance(Music music) {
		Bundle args = new Bundle();
		args.putInt("mode", 1);
		args.putSerializable("music", music);
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Mode 5 with "set": OK removes the playlist itself, unless its id is 1.
	 */
	public static ConfirmDialogFragment newListInstance(MusicSet set) {
		Bundle args = new Bundle();
		args.putInt("mode", 5);
		args.putSerializable("set", set);
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Also mode 1, but with "musics": onClick falls through to the list branch only when neither
	 * "music" nor "set" is present.
	 */
	public static ConfirmDialogFragment newMusicsInstance(ArrayList musics) {
		Bundle args = new Bundle();
		args.putInt("mode", 1);
		args.putSerializable("musics", musics);
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Mode 1 with "set": OK deletes the set's songs on a worker thread.
	 */
	public static ConfirmDialogFragment newSetInstance(MusicSet set) {
		Bundle args = new Bundle();
		args.putInt("mode", 1);
		args.putSerializable("set", set);
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * For modes 2, 3 and 4, which carry no payload. Mode 4 then finds no "set" in onClick, so it
	 * only sends the data-changed notice.
	 */
	public static ConfirmDialogFragment newInstance(int mode) {
		Bundle args = new Bundle();
		args.putInt("mode", mode);
		ConfirmDialogFragment fragment = new ConfirmDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onDestroy() {
		// The delete threads show a progress popup on this activity, so dismissing it here keeps
		// it from outliving the dialog.
		ProgressHelper.dismiss(activity);
		super.onDestroy();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any mode outside 1 to 5 throws here, before any button exists, so the final else in
		// onClick is never reached through the UI.
		mode = getArguments().getInt("mode");
		if (mode == 3) {
			message = getString(R.string.clear_message);
			title = getString(R.string.clear);
			okText = getString(R.string.clear);
		} else if (mode == 1) {
			title = getString(R.string.equize_edit_delete);
			okText = getString(R.string.equize_edit_delete);
			Music music = (Music) getArguments().getSerializable("music");
			MusicSet set = (MusicSet) getArguments().getSerializable("set");
			// The message follows the same order onClick uses: song first, then set, then list.
			// For example, newSetInstance leaves "music" null, so the album tip is shown.
			if (music != null) {
				message = getString(R.string.dlg_delete_file_tip);
			} else {
				if (set != null)
					message = getString(R.string.dlg_delete_album_tip);
				else
					message = getString(R.string.delete_musics);
			}
		} else if (mode == 2) {
			title = getString(R.string.slidingmenu_exit);
			okText = getString(R.string.slidingmenu_exit);
			message = getString(R.string.scan_interrupt);
		} else if (mode == 4) {
			title = getString(R.string.clear);
			okText = getString(R.string.clear);
			message = getString(R.string.clear_message);
		} else if (mode == 5) {
			title = getString(R.string.equize_edit_delete);
			okText = getString(R.string.equize_edit_delete);
			message = getString(R.string.list_delete_msg);
		} else {
			throw new IllegalArgumentException("Illegal mode : " + mode);
		}
		// The layout must hold the dialog_message, dialog_title, dialog_button_ok and
		// dialog_button_cancel ids, or the lookups below return null.
		View v = inflater.inflate(com.daasuu.ei.R.layout.abc_list_menu_item_layout, null);
		((TextView) v.findViewById(R.id.dialog_message)).setText(message);
		((TextView) v.findViewById(R.id.dialog_title)).setText(title);
		TextView ok = (TextView) v.findViewById(R.id.dialog_button_ok);
		View cancel = v.findViewById(R.id.dialog_button_cancel);
		ok.setText(okText);
		// Both buttons share one listener, and onClick tells them apart by view id.
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		return v;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public final void onClick(View v) {
		// The dialog closes on any tap. Cancel does nothing more, because every branch below runs
		// only for the OK id.
		dismiss();
		if (v.getId() == R.id.dialog_button_ok)
			if (mode == 3) {
				MusicPlayService.sendAction(activity, "music_action_clear");
				Fragment fragment = getParentFragment();
				if (fragment != null && (fragment instanceof BaseDialogFragment))
					((BaseDialogFragment) getParentFragment()).dismiss();
			} else if (mode == 1) {
				Music music = (Music) getArguments().getSerializable("music");
				MusicSet set = (MusicSet) getArguments().getSerializable("set");
				ArrayList musics = (ArrayList) getArguments().getSerializable("musics");
				if (music != null) {
					// Only codes 1 and 2 are handled. Code 2 shows a failure toast. Code 1 removes
					// the song from the database and from the service, then notifies. Any other
					// code shows nothing.
					int code = MusicFileUtil.deleteFile(activity, music.getPath());
					if (code == 2) {
						ToastUtil.show(activity, R.string.equize_edit_delete_failed);
					} else {
						if (code == 1) {
							ConfigManager.getInstance().deleteMusic(music.getId());
							ToastUtil.show(activity, R.string.equize_edit_delete_success);
							MusicPlayService.removeMusic(activity, music);
							MusicPlayService.notifyDataChanged(activity);
						}
					}
				} else {
					if (set != null) {
						// Deleting a set or a list runs on its own thread behind a progress popup.
						// The popup is dismissed in onDestroy.
						ProgressHelper.show(activity, activity.getString(R.string.deleting));
						new DeleteSetThread(this, set).start();
					} else {
						if (musics != null) {
							ProgressHelper.show(activity, activity.getString(R.string.deleting));
							(new DeleteMusicsThread(this, musics)).start();
						}
					}
				}
			} else if (mode == 2) {
				((ScanMusicActivity) activity).stopScan();
			} else if (mode == 4) {
				MusicSet set = (MusicSet) getArguments().getSerializable("set");
				// Id -2 resets play records. A positive id deletes only the set's rows in
				// music_playlist. Any other id, or a missing set, skips both, and the notice below
				// still fires.
				if (set != null && set.getId() == -2) {
					ConfigManager.getInstance().resetPlayRecords(0, 0L, -1);
				} else {
					if (set != null && set.getId() > 0) {
						ConfigManager configManager = ConfigManager.getInstance();
						try {
							SQLiteDatabase db;
							db = configManager.getDatabase();
							db.delete("music_playlist", "playlist_id = ?", new String[] {
								String.valueOf(set.getId())
							});
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Runs in finally so the database is closed even when the delete
							// throws. The exception is only printed, and the notice still follows.
							configManager.close(null);
						}
					}
				}
				MusicPlayService.notifyDataChanged(activity);
			} else if (mode == 5) {
				MusicSet set = (MusicSet) getArguments().getSerializable("set");
				if (set != null) {
					// If the playlist being deleted is the one now playing, the queue is cleared
					// and refreshed first.
					if (set.equals(MyApplication.instance.getPlayQueue().getMusicSet())) {
						MusicPlayService.sendAction(activity, "music_action_clear");
						MusicPlayService.sendAction(activity, "opraton_action_update_music_queue");
					}
					ConfigManager configManager = ConfigManager.getInstance();
					// Id 1 keeps its rows, but a queue clear and the notice below still happen.
					if (set.getId() != 1) {
						try {
							SQLiteDatabase db;
							db = configManager.getDatabase();
							db.delete("playlist", "_id = ?", new String[] {
								String.valueOf(set.getId())
							});
							db.delete("music_playlist", "playlist_id = ?", new String[] {
								String.valueOf(set.getId())
							});
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							configManager.close(null);
						}
					}
					MusicPlayService.notifyDataChanged(activity);
				}
			} else {
				throw new IllegalArgumentException("Illegal mode : " + mode);
			}
	}
}
