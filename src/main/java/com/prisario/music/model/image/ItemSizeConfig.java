/*
 * Decodes song and set pictures at list-row size and posts them to ImageViews. Each load tags the
 * view with a key, shows the placeholder, then decodes through FragmentRefresher.execute. The
 * result is posted back and set only if the tag still matches, so a recycled row never shows a
 * previous item's picture. Sizes are reached by power-of-two downsampling.
 */
package com.prisario.music.model.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.artwork.ArtworkRequest;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.widget.FragmentRefresher;

import java.util.List;

/**
 * Loads the pictures of songs and sets into list rows. A song shows its chosen picture (album_picture,
 * through ArtworkRequest), else its embedded art, else the placeholder; a set shows its chosen
 * picture, else its first song's picture, else the placeholder. The picture is found in the
 * background and shown only if the view still shows the same song or set (the view's tag).
 */
public final class ItemSizeConfig {

    /** Size in pixels of a list row's picture. */
    public static int itemSize = (int) (64 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    private ItemSizeConfig() {
    }

    public static void loadMusicImage(ImageView view, Music music, int placeholderRes) {
        load(view, music, null, itemSize, itemSize, placeholderRes);
    }

    public static void loadSetImage(ImageView view, MusicSet set, int placeholderRes) {
        load(view, null, set, itemSize, itemSize, placeholderRes);
    }

    public static void loadSizedSetImage(ImageView view, MusicSet set, int width, int height, int placeholderRes) {
        load(view, null, set, width, height, placeholderRes);
    }

    private static void load(final ImageView view, final Music music, final MusicSet set,
                             final int width, final int height, int placeholderRes) {
        // Song and set keys use different prefixes, so a song and a set with the same id never
        // match.
        final String key = music != null ? "m" + music.getId() : "s" + set.getId() + "/" + set.getName();
        view.setTag(key);
        // The placeholder stays whenever no picture can be decoded, because a null bitmap is never
        // posted.
        view.setImageResource(placeholderRes);
        FragmentRefresher.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = music != null ? musicBitmap(music, width, height) : setBitmap(set, width, height);
                if (bitmap != null)
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The tag may have changed while decoding, and then this result is
                            // dropped.
                            if (key.equals(view.getTag()))
                                view.setImageBitmap(bitmap);
                        }
                    });
            }
        });
    }

    private static Bitmap musicBitmap(Music music, int width, int height) {
        // A chosen picture wins; the embedded art is read only if that fails and the song has a
        // path.
        Bitmap bitmap = decode(ArtworkRequest.forMusic(music).getPicturePath(), null, width, height);
        if (bitmap != null || music.getPath() == null)
            return bitmap;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(music.getPath());
            // With no embedded picture both inputs are null, so decode returns null.
            return decode(null, retriever.getEmbeddedPicture(), width, height);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Always released, even after a failure, and errors from release itself are ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Bitmap setBitmap(MusicSet set, int width, int height) {
        Bitmap bitmap = decode(ArtworkRequest.forSet(set).getPicturePath(), null, width, height);
        if (bitmap != null)
            return bitmap;
        // Falls back to the first song's picture, which may itself be embedded art.
        List<Music> musics = ConfigManager.getInstance().getMusicList(set);
        return musics.isEmpty() ? null : musicBitmap(musics.get(0), width, height);
    }

    /** Decodes a file (path) or bytes (data), sampled down towards width x height. */
    private static Bitmap decode(String path, byte[] data, int width, int height) {
        if (path == null && data == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight.
        options.inJustDecodeBounds = true;
        decode(path, data, options);
        options.inSampleSize = 1;
        // Doubles the sample size while halving again stays at least the target. For 1000x800 at
        // 128x128, 1 becomes 2 and then 4, and stops because 1000/8 is 125. A non-positive target
        // keeps 1.
        while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        return decode(path, data, options);
    }

    private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
        return path != null ? BitmapFactory.decodeFile(path, options)
                : BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
