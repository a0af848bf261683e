/*
 * Static helpers over the "skin" preferences, which store type, url and mode. selectSkin stores a
 * choice and turns the mode on, setSkinMode switches the mode, and deleteSkin removes a picture
 * and clears the preferences if it was the chosen skin. Each of these ends in apply, which
 * rebuilds the application's SkinConfig and then notifies observers. getAppliedSkin returns the
 * stored skin only in mode 1, else built-in theme 0.
 */
package com.prisario.music.model.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prisario.music.activity.base.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the chosen skin and the skin mode (0: the default skin shows, 1: the chosen one). The picture
 * skins are the pictures in files/skins. Built-in themes of even index are light.
 */
public final class SkinManager {

	/**
	 * A theme index is a position in this array, and getSkins offers one built-in skin per entry.
	 */
	private static final int[] THEME_COLORS = { 0xff1e88e5, 0xff26a69a, 0xffe91e63, 0xffffa000 };
	/**
	 * Odd, so isLightTheme reports it as dark.
	 */
	static final int DARK_THEME = 1;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("skin", Context.MODE_PRIVATE);
	}

	public static int getThemeColor(int theme) {
		return THEME_COLORS[theme];
	}

	public static boolean isLightTheme(int theme) {
		// Themes 0 and 2 are light, 1 and 3 dark.
		return theme % 2 == 0;
	}

	public static SkinInfo getSkinInfo(Context context) {
		// With nothing stored this is type 0, url "0": built-in theme 0.
		return new SkinInfo(prefs(context).getInt("type", 0), prefs(context).getString("url", "0"));
	}

	public static SkinInfo getAppliedSkin(Context context) {
		return prefs(context).getInt("mode", 0) == 1 ? getSkinInfo(context) : new SkinInfo(0, "0");
	}

	public static int getTheme(Context context, SkinInfo info) {
		// A built-in skin's url is parsed as its theme index; every picture skin uses the dark
		// theme.
		return info.type == 0 ? Integer.parseInt(info.url) : DARK_THEME;
	}

	/** The picture of the skin that shows, or null. */
	public static String getSlidingBackground(Context context) {
		return getPicture(getAppliedSkin(context));
	}

	/** The picture of the chosen skin, or null. */
	public static String getCheckBackground(Context context) {
		return getPicture(getSkinInfo(context));
	}

	private static String getPicture(SkinInfo info) {
		return info.type == 0 ? null : info.url;
	}

	public static File getPictureDir(Context context) {
		File dir = new File(context.getFilesDir(), "skins");
		// Creates the folder when it is missing, so it exists before it is listed or written to.
		dir.mkdirs();
		return dir;
	}

	public static List<SkinInfo> getSkins(Context context) {
		List<SkinInfo> skins = new ArrayList<>();
		for (int i = 0; i < THEME_COLORS.length; i++) {
			skins.add(new SkinInfo(0, String.valueOf(i)));
		}
		File[] pictures = getPictureDir(context).listFiles();
		// Sorted by path, so picture skins keep a stable order.
		Arrays.sort(pictures);
		for (File picture : pictures) {
			skins.add(new SkinInfo(1, picture.getPath()));
		}
		return skins;
	}

	public static void selectSkin(Context context, SkinInfo info) {
		// Choosing a skin also switches the mode to 1, so it shows at once.
		prefs(context).edit().putInt("type", info.type).putString("url", info.url).putInt("mode", 1).apply();
		apply(context);
	}

	public static void setSkinMode(Context context, int mode) {
		prefs(context).edit().putInt("mode", mode).apply();
		apply(context);
	}

	/** Deletes a picture skin; deleting the chosen skin brings back the default. */
	public static void deleteSkin(Context context, SkinInfo info) {
		new File(info.url).delete();
		if (info.url.equals(getSkinInfo(context).url)) {
			// Clearing removes type, url and mode, so the defaults come back: theme 0 and mode 0.
			prefs(context).edit().clear().apply();
		}
		apply(context);
	}

	private static void apply(Context context) {
		MyApplication.instance.skin = new SkinConfig(context);
		// The skin is rebuilt before observers are notified, so they read the new one.
		MyApplication.skinObserver.notifyChanged();
	}

	/** Decodes a picture, scaled down until its longer side is about maxSize. */
	public static Bitmap decodePicture(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass fills only outWidth and outHeight, without decoding pixels.
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		// Integer division plus 1: a 3000 by 2000 picture with maxSize 1920 gives 3000/1920 + 1 =
		// 2, while any picture whose longer side is under maxSize gives 1.
		options.inSampleSize = Math.max(options.outWidth, options.outHeight) / maxSize + 1;
		return BitmapFactory.decodeFile(path, options);
	}
}
