/*
 * Derives the colours and drawables each screen uses from three values: the background picture
 * path, the theme index and the accent themeColor. Light themes use fixed light colours plus the
 * accent. Dark themes use pick to choose between opaque greys over a plain background and
 * see-through colours over a picture. The context constructor reads these values from SkinManager,
 * and getPlaySkin derives a dark copy. Every drawable getter builds new objects on each call.
 */
package com.prisario.music.model.skin;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

import com.style.musicfree.player2018.music.musicstare.R;

/**
 * The colours every screen takes from the skin: its background (a picture's path, or null for a plain
 * colour) and its theme (light: dark text on light panels; dark: light text on dark or see-through panels).
 */
public class SkinConfig {

	public String background;
	public int theme;
	/**
	 * Instances made with the no-argument constructor start with theme 0's accent.
	 */
	public int themeColor = SkinManager.getThemeColor(0);

	public SkinConfig() {
	}

	/** Reads the skin the app shows now. */
	public SkinConfig(Context context) {
		// null when the applied skin is built in.
		background = SkinManager.getSlidingBackground(context);
		theme = SkinManager.getTheme(context, SkinManager.getAppliedSkin(context));
		// The accent follows the theme index; picture skins always get DARK_THEME's colour.
		themeColor = SkinManager.getThemeColor(theme);
	}

	/** The dark variant, with this accent, that the play screen's lists use. */
	public SkinConfig getPlaySkin() {
		SkinConfig play = new SkinConfig();
		play.background = background;
		// Forced dark, so the play screen's text stays light whatever the skin's own theme.
		play.theme = SkinManager.DARK_THEME;
		play.themeColor = themeColor;
		return play;
	}

	public boolean isLight() {
		return SkinManager.isLightTheme(theme);
	}

	private int pick(int light, int darkPlain, int darkPicture) {
		// Colours are ARGB with alpha in the top byte. For example, a dark theme over a picture
		// gives 0x99000000 from getBottomColor, a see-through black that lets the picture show.
		return isLight() ? light : background == null ? darkPlain : darkPicture;
	}

	public int getTextColor() {
		return isLight() ? 0xde000000 : 0xffffffff;
	}

	public int getSecondaryTextColor() {
		return isLight() ? 0x8a000000 : 0xb3ffffff;
	}

	public int getCountTextColor() {
		return isLight() ? 0x61000000 : 0x80ffffff;
	}

	public int getDividerColor() {
		return isLight() ? 0x1f000000 : 0x1fffffff;
	}

	public int getTitleBarColor() {
		return pick(themeColor, 0xff212121, 0x33000000);
	}

	public int getHeaderColor() {
		return pick(0xffeeeeee, 0xff262626, 0x1affffff);
	}

	public int getBottomColor() {
		return pick(0xffffffff, 0xff2a2a2a, 0x99000000);
	}

	public int getControlBackgroundColor() {
		return pick(0xfffafafa, 0xff212121, 0x99000000);
	}

	public int getDialogColor() {
		return isLight() ? 0xffffffff : 0xff303030;
	}

	public int getIconColor() {
		return isLight() ? themeColor : 0xffffffff;
	}

	public int getProgressColor() {
		return themeColor;
	}

	public PorterDuffColorFilter getColorFilter() {
		// SRC_IN keeps the drawable's own alpha and replaces its colour with the accent.
		return new PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_IN);
	}

	/** A new row background each call: the panel colour, tinted by the accent while pressed. */
	public Drawable getItemBackground() {
		StateListDrawable drawable = new StateListDrawable();
		// The mask keeps the accent's RGB and limits its alpha to 0x33, so 0xff1e88e5 becomes
		// 0x331e88e5. The pressed state is added first because the first matching state wins.
		drawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(themeColor & 0x33ffffff));
		// The empty state set matches every state, so it must come last; over a picture it is 0,
		// which is fully transparent.
		drawable.addState(new int[0], new ColorDrawable(pick(0xffffffff, 0xff2a2a2a, 0)));
		return drawable;
	}

	public Drawable getProgressDrawable() {
		LayerDrawable drawable = new LayerDrawable(new Drawable[] { new ColorDrawable(getDividerColor()),
				new ClipDrawable(new ColorDrawable(themeColor), Gravity.LEFT, ClipDrawable.HORIZONTAL) });
		// These ids let ProgressBar find the background and progress layers.
		drawable.setId(0, android.R.id.background);
		drawable.setId(1, android.R.id.progress);
		return drawable;
	}

	/** A check box image: checked (accent) while the view is selected, else unchecked. */
	public Drawable getCheckDrawable(Context context) {
		// mutate keeps the colour filter off other users of the same resource's shared state.
		Drawable checked = context.getDrawable(R.drawable.ic_rect_checked).mutate();
		checked.setColorFilter(getColorFilter());
		Drawable unchecked = context.getDrawable(R.drawable.ic_rect_unchecked).mutate();
		unchecked.setColorFilter(getSecondaryTextColor(), PorterDuff.Mode.SRC_IN);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_selected }, checked);
		drawable.addState(new int[0], unchecked);
		return drawable;
	}

	/** The artwork of a song or set without one, whatever the kind and size. */
	public int getDefaultArtwork(int kind, boolean large) {
		// kind and large are ignored; every caller gets the same resource.
		return R.drawable.th_album_large;
	}

	/** The window background: the skin's picture, else a plain colour. */
	public Drawable getWindowBackground(Context context) {
		// Pictures are decoded with a size limit of the screen height.
		return background != null ? new BitmapDrawable(context.getResources(), SkinManager.decodePicture(background,
				context.getResources().getDisplayMetrics().heightPixels)) : new ColorDrawable(isLight() ? 0xfff1f1f1 : 0xff1a1a1a);
	}
}
