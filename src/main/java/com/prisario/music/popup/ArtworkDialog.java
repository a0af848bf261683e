/*
 * Offers two buttons for a song's or set's artwork. Picking opens the system content picker;
 * onActivityResult copies the chosen stream into a new file under the app's files and passes its
 * path to request.save. Restoring calls request.clear. Both success paths end in changed, which
 * shows a toast, tells the service to update, notifies listeners of the change and dismisses the
 * dialog.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.model.artwork.ArtworkRequest;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lets the user pick a picture for a song or set, or go back to the default one. The picture is
 * copied into the app's files, so it stays readable after the grant ends.
 */
public final class ArtworkDialog extends BaseDialogFragment implements View.OnClickListener {
	/**
	 * Read back from the arguments in onCreateView.
	 */
	private ArtworkRequest request;

	public static ArtworkDialog newInstance(ArtworkRequest request) {
		ArtworkDialog dialog = new ArtworkDialog();
		Bundle args = new Bundle();
		args.putSerializable("request", request);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	protected final boolean shouldShowAsDialog() {
		return true;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		request = (ArtworkRequest) getArguments().getSerializable("request");
		View view = inflater.inflate(R.layout.dialog_artwork, null);
		view.findViewById(R.id.artwork_pick).setOnClickListener(this);
		view.findViewById(R.id.artwork_restore).setOnClickListener(this);
		return view;
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == R.id.artwork_pick) {
			// This is the only request the dialog starts, so onActivityResult does not check
			// requestCode.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
		} else {
			request.clear();
			changed(R.string.menus_artwork_restored);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the picker, or getting no data back, leaves the dialog open and changes
		// nothing.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		// The current time in the name gives each pick its own file.
		File file = new File(activity.getFilesDir(), "artwork_" + System.currentTimeMillis());
		// try-with-resources closes both streams, whether the copy succeeds or fails.
		try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			// Copies in chunks of 8192 bytes until read reports no more data.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} catch (Exception e) {
			// A failed copy deletes the partial file and leaves the request unchanged.
			file.delete();
			ToastUtil.show(activity, R.string.menus_artwork_failed);
			return;
		}
		// Reached only after both streams are closed, so the file is complete.
		request.save(file.getPath());
		changed(R.string.menus_artwork_saved);
	}

	private void changed(int message) {
		ToastUtil.show(activity, message);
		MusicPlayService.sendAction(activity, "opraton_action_update_music", null);
		MusicPlayService.notifyDataChanged(activity);
		dismiss();
	}
}
