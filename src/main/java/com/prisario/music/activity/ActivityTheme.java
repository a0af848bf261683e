package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.SkinInfo;
import com.prisario.music.model.skin.SkinManager;
import com.prisario.music.popup.SkinSelectFragment;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the built-in skins and the picture skins; a tap opens SkinSelectFragment to apply or delete
 * one, and "add" turns a picture from the device into a new picture skin.
 */
public class ActivityTheme extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final int PICK_PICTURE = 1;

	private final List<SkinInfo> skins = new ArrayList<>();
	private final Map<String, Bitmap> thumbnails = new HashMap<>();
	private SkinInfo applied;
	private View titleLayout;
	private SkinAdapter adapter;

	private final DataSetObserver skinWatcher = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		titleLayout = findViewById(R.id.theme_title_layout);
		setActionBarHeight(titleLayout);
		findViewById(R.id.theme_back).setOnClickListener(this);
		findViewById(R.id.theme_add).setOnClickListener(this);
		GridView grid = (GridView) findViewById(R.id.theme_grid);
		adapter = new SkinAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		MyApplication.skinObserver.registerObserver(skinWatcher);
		refresh();
	}

	@Override
	protected void onDestroy() {
		MyApplication.skinObserver.unregisterObserver(skinWatcher);
		super.onDestroy();
	}

	private void refresh() {
		skins.clear();
		skins.addAll(SkinManager.getSkins(this));
		applied = SkinManager.getAppliedSkin(this);
		titleLayout.setBackgroundColor(MyApplication.instance.skin.getTitleBarColor());
		getWindow().setBackgroundDrawable(MyApplication.instance.skin.getWindowBackground(this));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.theme_back) {
			onBackPressed();
		} else if (view.getId() == R.id.theme_add) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PICTURE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SkinSelectFragment.newInstance(skins.get(position)).show(getSupportFragmentManager(), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String path = copyPicture(data.getData());
		if (path == null) {
			Toast.makeText(this, R.string.skin_add_failed, Toast.LENGTH_SHORT).show();
			return;
		}
		SkinInfo info = SkinManager.addPictureSkin(this, path);
		refresh();
		SkinSelectFragment.newInstance(info).show(getSupportFragmentManager(), null);
	}

	/** Copies the picture into the app's files, so the skin outlives the picker's permission. */
	private String copyPicture(Uri uri) {
		File dir = new File(getFilesDir(), "skins");
		File file = new File(dir, System.currentTimeMillis() + ".img");
		dir.mkdirs();
		try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
			if (in == null) {
				return null;
			}
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return file.getPath();
		} catch (IOException | SecurityException e) {
			file.delete();
			return null;
		}
	}

	private final class SkinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return skins.size();
		}

		@Override
		public Object getItem(int position) {
			return skins.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_skin, parent, false);
			}
			SkinInfo info = skins.get(position);
			ImageView image = (ImageView) view.findViewById(R.id.skin_item_image);
			TextView name = (TextView) view.findViewById(R.id.skin_item_name);
			if (info.type == 0) {
				int theme = SkinManager.getTheme(ActivityTheme.this, info);
				image.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
						SkinManager.getThemeColor(theme), SkinManager.isLightTheme(theme) ? 0xfff1f1f1 : 0xff1a1a1a }));
				name.setText(getResources().getStringArray(R.array.skin_names)[theme]);
			} else {
				if (!thumbnails.containsKey(info.url)) {
					thumbnails.put(info.url, SkinManager.decodePicture(info.url, 320));
				}
				image.setImageBitmap(thumbnails.get(info.url));
				name.setText(R.string.skin_picture);
			}
			view.findViewById(R.id.skin_item_check).setVisibility(info.sameAs(applied) ? View.VISIBLE : View.GONE);
			return view;
		}
	}
}
