package com.prisario.music.popup;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseDialogFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.artwork.ArtworkRequest;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.ToastUtil;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * Lets the user pick a picture from the gallery for a song or set, or go back to the default one.
 * The picked picture is copied into the app's files, so it stays readable after the grant ends.
 */
public final class ArtworkDialog extends BaseDialogFragment implements View.OnClickListener {
	private static final int REQUEST_PICK = 1;
	private static final int PREVIEW_SIZE = 360;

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
		TextView subtitle = (TextView) view.findViewById(R.id.artwork_subtitle);
		String name = request.name != null && !request.name.isEmpty() ? request.name : request.artist;
		if (request.type == ArtworkRequest.TYPE_MUSIC && request.album != null && !request.album.isEmpty())
			name = request.album;
		subtitle.setText(name);
		subtitle.setVisibility(name == null || name.isEmpty() ? View.GONE : View.VISIBLE);

		String path = request.getPicturePath();
		ImageView preview = (ImageView) view.findViewById(R.id.artwork_preview);
		Bitmap bitmap = path == null ? null : decode(path);
		if (bitmap != null)
			preview.setImageBitmap(bitmap);
		else
			preview.setVisibility(View.GONE);

		view.findViewById(R.id.artwork_pick).setOnClickListener(this);
		View restore = view.findViewById(R.id.artwork_restore);
		restore.setOnClickListener(this);
		restore.setVisibility(path == null ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
		setTitleBarStyle(-2);
		return view;
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		while (options.outWidth / (sample * 2) >= PREVIEW_SIZE && options.outHeight / (sample * 2) >= PREVIEW_SIZE)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public final void onClick(View view) {
		int id = view.getId();
		if (id == R.id.artwork_pick) {
			pickPicture();
		} else if (id == R.id.artwork_restore) {
			request.clear();
			ToastUtil.show(activity, R.string.menus_artwork_restored);
			artworkChanged();
			dismiss();
		} else if (id == R.id.dialog_button_cancel) {
			dismiss();
		}
	}

	private void pickPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			startActivityForResult(intent, REQUEST_PICK);
			return;
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
		try {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			ToastUtil.show(activity, R.string.menus_artwork_failed);
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null
				|| data.getData() == null)
			return;
		String path = copyPicture(data.getData());
		if (path != null && request.save(path)) {
			ToastUtil.show(activity, R.string.menus_artwork_saved);
			artworkChanged();
			dismiss();
		} else {
			if (path != null)
				new File(path).delete();
			ToastUtil.show(activity, R.string.menus_artwork_failed);
		}
	}

	/** Copies the picture into the artwork folder; null when it cannot be read as an image. */
	private String copyPicture(Uri uri) {
		File file = new File(ArtworkRequest.pictureDir(activity),
				"artwork_" + request.type + "_" + System.currentTimeMillis());
		try (InputStream in = activity.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			if (in == null)
				return null;
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			file.delete();
			return null;
		}
		return file.getPath();
	}

	private void artworkChanged() {
		Music current = MyApplication.instance.getPlayQueue().getCurrentMusic();
		if (request.type == ArtworkRequest.TYPE_MUSIC && current != null && current.getId() == request.id)
			MusicPlayService.sendAction(activity, "opraton_action_update_music", (Serializable) null);
		MusicPlayService.notifyDataChanged(activity);
	}
}
