/*
 * Shows every skin from SkinManager in a grid, with a check mark on the applied one. A tap hands
 * the skin to SkinSelectFragment, and "add" picks an image, which is copied into the picture
 * directory. onSkinChanged reloads the list on first creation and again whenever BaseActivity
 * reports a skin change, which is how apply and delete show up here.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lb.library.ToastUtil;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.SkinInfo;
import com.prisario.music.model.skin.SkinManager;
import com.prisario.music.popup.SkinSelectFragment;
import com.style.musicfree.player2018.music.musicstare.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the built-in skins and the picture skins; a tap opens SkinSelectFragment to apply or delete
 * one, and "add" copies a picture from the device into a new picture skin.
 */
public class ActivityTheme extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Backing list for the adapter, refilled in place by onSkinChanged.
	 */
	private final List<SkinInfo> skins = new ArrayList<>();
	private ArrayAdapter<SkinInfo> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		setActionBarHeight(findViewById(R.id.theme_title_layout));
		findViewById(R.id.theme_back).setOnClickListener(this);
		findViewById(R.id.theme_add).setOnClickListener(this);
		adapter = new ArrayAdapter<SkinInfo>(this, R.layout.item_skin, R.id.skin_item_name, skins) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				SkinInfo info = skins.get(position);
				ImageView image = view.findViewById(R.id.skin_item_image);
				TextView name = view.findViewById(R.id.skin_item_name);
				// Type 0 is a built-in skin: its theme index picks both the preview colour and the
				// name from skin_names. Any other type is a picture, decoded from its file at size
				// 320.
				if (info.type == 0) {
					int theme = SkinManager.getTheme(ActivityTheme.this, info);
					image.setImageDrawable(new ColorDrawable(SkinManager.getThemeColor(theme)));
					name.setText(getResources().getStringArray(R.array.skin_names)[theme]);
				} else {
					image.setImageBitmap(SkinManager.decodePicture(info.url, 320));
					name.setText(R.string.skin_picture);
				}
				// A skin is marked as applied when its url equals the applied skin's url.
				boolean applied = info.url.equals(SkinManager.getAppliedSkin(ActivityTheme.this).url);
				view.findViewById(R.id.skin_item_check).setVisibility(applied ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		GridView grid = findViewById(R.id.theme_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		// Fills the grid for the first time, and also colours the title bar.
		onSkinChanged();
	}

	@Override
	protected void onSkinChanged() {
		super.onSkinChanged();
		// Also called by BaseActivity when the skin changes, so the title colour and the check
		// marks follow the new skin.
		findViewById(R.id.theme_title_layout).setBackgroundColor(MyApplication.instance.skin.getTitleBarColor());
		skins.clear();
		skins.addAll(SkinManager.getSkins(this));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.theme_back) {
			finish();
		} else {
			// Any click other than back is the add button. The request code is not checked on
			// return.
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SkinSelectFragment.newInstance(skins.get(position)).show(getSupportFragmentManager(), null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves everything unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The file is named after the current time in milliseconds. Files.copy throws if that file
		// already exists, and the failure toast then shows.
		File file = new File(SkinManager.getPictureDir(this), String.valueOf(System.currentTimeMillis()));
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			ToastUtil.show(this, R.string.skin_add_failed);
			return;
		}
		// The list is reloaded so the new picture appears, and the new skin is then offered at
		// once as type 1 (picture).
		onSkinChanged();
		SkinSelectFragment.newInstance(new SkinInfo(1, file.getPath())).show(getSupportFragmentManager(), null);
	}
}
