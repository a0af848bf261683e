package com.prisario.music.model.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.prisario.music.activity.base.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the chosen skin, the skin mode (0: the default skin, 1: the chosen one) and the list of
 * picture skins in SharedPreferences, and knows the built-in themes.
 */
public final class SkinManager {

	private static final int[] THEME_COLORS = { 0xff1e88e5, 0xff26a69a, 0xffe91e63, 0xffffa000 };
	private static final boolean[] LIGHT_THEMES = { true, false, true, false };
	/** Picture skins and the play screen use this dark theme: light text over a dark or pictured background. */
	static final int DARK_THEME = 1;

	private SkinManager() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("skin", Context.MODE_PRIVATE);
	}

	public static int getThemeColor(int theme) {
		return THEME_COLORS[theme];
	}

	public static boolean isLightTheme(int theme) {
		return LIGHT_THEMES[theme];
	}

	/** The chosen skin, whatever the mode. */
	public static SkinInfo getSkinInfo(Context context) {
		SharedPreferences prefs = prefs(context);
		return new SkinInfo(prefs.getInt("type", 0), prefs.getString("url", "0"));
	}

	/** The skin the app shows now: the chosen one in mode 1, else the default. */
	public static SkinInfo getAppliedSkin(Context context) {
		return prefs(context).getInt("mode", 0) == 1 ? getSkinInfo(context) : new SkinInfo(0, "0");
	}

	public static int getTheme(Context context, SkinInfo info) {
		if (info.type != 0) {
			return DARK_THEME;
		}
		try {
			int theme = Integer.parseInt(info.url);
			return theme >= 0 && theme < THEME_COLORS.length ? theme : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The background the app shows now: a picture's path, or null for a plain colour. */
	public static String getSlidingBackground(Context context) {
		SkinInfo info = getAppliedSkin(context);
		return info.type == 0 ? null : info.url;
	}

	/** The background of the chosen skin, even while the default skin shows. */
	public static String getCheckBackground(Context context) {
		SkinInfo info = getSkinInfo(context);
		return info.type == 0 ? null : info.url;
	}

	/** Built-in skins first, then the picture skins in the order they were added. */
	public static List<SkinInfo> getSkins(Context context) {
		List<SkinInfo> skins = new ArrayList<>();
		for (int i = 0; i < THEME_COLORS.length; i++) {
			skins.add(new SkinInfo(0, String.valueOf(i)));
		}
		for (String path : getPictures(context)) {
			skins.add(new SkinInfo(1, path));
		}
		return skins;
	}

	private static List<String> getPictures(Context context) {
		String kept = prefs(context).getString("pictures", "");
		return kept.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(kept.split("\n")));
	}

	public static SkinInfo addPictureSkin(Context context, String path) {
		List<String> pictures = getPictures(context);
		if (!pictures.contains(path)) {
			pictures.add(path);
			prefs(context).edit().putString("pictures", TextUtils.join("\n", pictures)).apply();
		}
		return new SkinInfo(1, path);
	}

	public static void selectSkin(Context context, SkinInfo info) {
		prefs(context).edit().putInt("type", info.type).putString("url", info.url).putInt("mode", 1).apply();
		apply(context);
	}

	public static void setSkinMode(Context context, int mode) {
		prefs(context).edit().putInt("mode", mode).apply();
		apply(context);
	}

	/** Removes a picture skin (and its copied picture); deleting the chosen skin brings back the default. */
	public static void deleteSkin(Context context, SkinInfo info) {
		if (info.type == 0) {
			return;
		}
		List<String> pictures = getPictures(context);
		pictures.remove(info.url);
		SharedPreferences.Editor editor = prefs(context).edit().putString("pictures", TextUtils.join("\n", pictures));
		if (info.sameAs(getSkinInfo(context))) {
			editor.putInt("type", 0).putString("url", "0").putInt("mode", 0);
		}
		editor.apply();
		File file = new File(info.url);
		if (file.getPath().startsWith(context.getFilesDir().getPath())) {
			file.delete();
		}
		apply(context);
	}

	private static void apply(Context context) {
		MyApplication.instance.skin = new SkinConfig(context.getApplicationContext());
		MyApplication.skinObserver.notifyChanged();
	}

	/** Decodes a picture, scaled down by powers of two until its longer side is at most maxSize. */
	public static Bitmap decodePicture(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
