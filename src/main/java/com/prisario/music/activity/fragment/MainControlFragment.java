/*
 * Shows a compact now-playing bar with the title, artist, album art, progress, play/pause, next
 * and queue buttons. onCreateView reads the target argument, fills the views from the app's player
 * and play queue, and applies a skin; after that the callbacks onMusicChanged, setPlaying and
 * updateProgress keep it current. target decides which skin getSkin builds and whether clicks are
 * wired (only for 0). Tapping the album plays an animation, and its end opens MusicPlayActivity.
 */
package com.prisario.music.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.popup.CurrentQueueDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.model.image.ItemSizeConfig;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.model.skin.SkinInfo;
import com.prisario.music.model.skin.SkinManager;
import com.prisario.music.service.MusicPlayService;
import com.style.musicfree.player2018.music.musicstare.R;

public class MainControlFragment extends BaseFragment implements
		View.OnClickListener, Animation.AnimationListener {

	private ImageView playPauseView;
	private ImageView nextView;
	private ImageView listView;
	private TextView titleView;
	private TextView artistView;
	private ProgressBar progressBar;
	private ImageView albumView;
	private Animation albumAnimation;
	private View rootView;
	private SkinConfig skin;
	/**
	 * 1 and 2 pick special skins in getSkin; any other value uses the app skin.
	 */
	private int target;

	/**
	 * Only background and theme are copied, so the field does not point at
	 * MyApplication.instance.skin, which getSkin reads separately for target 2.
	 */
	public MainControlFragment() {
		// Work on a copy of the current skin
		SkinConfig current = MyApplication.instance.skin;
		SkinConfig copy = new SkinConfig();
		copy.background = current.background;
		copy.theme = current.theme;
		skin = copy;
		target = 0;
	}

	public static MainControlFragment newInstance(int target) {
		MainControlFragment controlFragment = new MainControlFragment();
		Bundle args = new Bundle();
		args.putInt("target", target);
		controlFragment.setArguments(args);
		return controlFragment;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle) {
		if (getArguments() != null)
			target = getArguments().getInt("target", 0);
		rootView = inflater.inflate(R.layout.fragment_main_control, null);
		playPauseView = (ImageView) rootView.findViewById(R.id.main_play_pause);
		nextView = (ImageView) rootView.findViewById(R.id.main_next);
		listView = (ImageView) rootView.findViewById(R.id.main_list);
		albumView = (ImageView) rootView.findViewById(R.id.main_music_album);
		artistView = (TextView) rootView.findViewById(R.id.main_music_artist);
		titleView = (TextView) rootView.findViewById(R.id.main_music_title);
		progressBar = (ProgressBar) rootView.findViewById(R.id.main_music_progress);
		// Loaded once per view; this fragment listens so the animation's end can open the player.
		albumAnimation = AnimationUtils.loadAnimation(activity, R.anim.vibrate);
		albumAnimation.setAnimationListener(this);
		// The player's current song, state and position are set here so the bar is correct before
		// the first update arrives.
		setPlaying(MyApplication.instance.getPlayer().isPlaying());
		onMusicChanged(MyApplication.instance.getPlayQueue().getCurrentMusic());
		updateProgress(MyApplication.instance.getPlayer().getPosition());
		onSkinChanged();
		// Only the main screen reacts to clicks
		if (target == 0) {
			playPauseView.setOnClickListener(this);
			nextView.setOnClickListener(this);
			listView.setOnClickListener(this);
			rootView.findViewById(R.id.main_album_layout).setOnClickListener(
					this);
		}
		return rootView;
	}

	@Override
	public final void onMusicChanged(Music music) {
		// A null song leaves the previous title, artist, bar maximum and image in place.
		if (music != null) {
			titleView.setText(music.getTitle());
			artistView.setText(music.getArtist());
			// The bar's maximum is the song duration, so positions passed to updateProgress share
			// its unit.
			progressBar.setMax(music.getDuration());
			// The placeholder depends on whether the app skin is light, not on the per-target
			// skin.
			ItemSizeConfig.loadMusicImage(albumView, music,
					MyApplication.instance.skin.isLight() ? com.daasuu.ei.R.drawable.abc_textfield_search_activated_mtrl_alpha
							: com.daasuu.ei.R.drawable.abc_textfield_search_default_mtrl_alpha);
		}
	}

	@Override
	public final void setPlaying(boolean playing) {
		playPauseView.setSelected(playing);
	}

	@Override
	public final void updateProgress(int progress) {
		progressBar.setProgress(progress);
	}

	@Override
	public final void refreshData() {

	}

	/**
	 * For target 2 the theme is chosen in order: a dark app skin gives its own theme; a light app
	 * skin with a dark previous skin keeps the previous theme, so going from dark to light keeps
	 * the dark one; otherwise the theme comes from the stored skin info.
	 */
	private SkinConfig getSkin() {
		SkinConfig config;
		SkinInfo skininfo;
		if (target == 1) {
			config = new SkinConfig();
			config.background = SkinManager.getSlidingBackground(activity);
		} else if (target == 2) {
			config = new SkinConfig();
			config.background = SkinManager.getCheckBackground(activity);
			if (!MyApplication.instance.skin.isLight()) {
				config.theme = MyApplication.instance.skin.theme;
			} else if (skin != null && !skin.isLight()) {
				// Keep the theme of the previously applied skin
				config.theme = skin.theme;
			} else {
				skininfo = SkinManager.getSkinInfo(activity);
				config.theme = SkinManager.getTheme(activity, skininfo);
			}
		} else {
			// Other targets use the shared app skin object itself.
			config = MyApplication.instance.skin;
		}
		return config;
	}

	@Override
	public final void onSkinChanged() {
		// Uses the views from onCreateView, so it must run after them.
		skin = getSkin();
		this.titleView.setTextColor(skin.getTextColor());
		this.artistView.setTextColor(skin.getSecondaryTextColor());
		this.rootView.setBackgroundColor(skin.getControlBackgroundColor());
		this.progressBar.setProgressDrawable(skin.getProgressDrawable());
		this.playPauseView.setColorFilter(skin.getIconColor());
		this.nextView.setColorFilter(skin.getIconColor());
		this.listView.setColorFilter(skin.getIconColor());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;

		case R.id.main_album_layout: 
			// The player screen opens in onAnimationEnd, after this plays.
			view.startAnimation(albumAnimation);
			break;
		case R.id.main_play_pause: 
			// Playback is driven through the service's actions.
			MusicPlayService.sendAction(activity, "music_action_play_pause");
			break;
		case R.id.main_next: 
			MusicPlayService.sendAction(activity, "music_action_next");
			break;
		case R.id.main_list: 
			// The host must be a BaseActivity for its support fragment manager.
			CurrentQueueDialog.newInstance().show(((BaseActivity) activity).getSupportFragmentManager(), null);
			break;
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.startActivity(new Intent(activity, MusicPlayActivity.class));
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
