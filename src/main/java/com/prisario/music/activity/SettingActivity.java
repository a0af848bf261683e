/*
 * Shows one checkbox for full-screen lyrics, saves it to AppSettings on every click and then tells
 * every registered player listener that the settings changed.
 */
package com.prisario.music.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.base.PlayStateListener;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.util.AppSettings;
import com.style.musicfree.player2018.music.musicstare.R;

/**
 * The settings screen: whether the play screen shows its lyrics full screen.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		SkinConfig skin = MyApplication.instance.skin;
		View titleLayout = findViewById(R.id.setting_title_layout);
		titleLayout.setBackgroundColor(skin.getTitleBarColor());
		setActionBarHeight(titleLayout);
		findViewById(R.id.setting_back).setOnClickListener(this);
		CheckBox fullScreenCheck = findViewById(R.id.setting_lrc_full_screen);
		fullScreenCheck.setTextColor(skin.getTextColor());
		// The checkbox is tinted with the skin's theme colour.
		fullScreenCheck.setButtonTintList(ColorStateList.valueOf(skin.themeColor));
		fullScreenCheck.setChecked(AppSettings.getInstance().isLrcFullScreen());
		fullScreenCheck.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.setting_back) {
			finish();
		} else {
			// The else branch is the checkbox, whose checked state has already flipped when
			// onClick runs.
			AppSettings.getInstance().setLrcFullScreen(((CheckBox) view).isChecked());
			// In BaseActivity, each listener turns this into a data refresh for all of its
			// fragments.
			for (PlayStateListener listener : MyApplication.instance.listeners) {
				listener.onSettingChanged();
			}
		}
	}
}
