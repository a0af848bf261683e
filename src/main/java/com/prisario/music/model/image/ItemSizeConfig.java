package com.prisario.music.model.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.LruCache;
import android.widget.ImageView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.model.artwork.ArtworkRequest;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.widget.FragmentRefresher;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the pictures of songs and sets into list rows. A song shows its chosen picture (album_picture,
 * through ArtworkRequest), else its embedded art, else the placeholder; a set shows its chosen
 * picture, else its first song's picture, else the placeholder. The placeholder (or the last picture
 * shown for the same request) is set at once; the lookup and decoding run in the background, and the
 * result is applied only if the view still shows the same request (the view's tag).
 */
public final class ItemSizeConfig {

    /** Size in pixels of a list row's picture. */
    public static int itemSize = (int) (64 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    private static final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32L * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return Math.max(1, value.getByteCount());
        }
    };
    /** Request key -> bitmap key of the picture last found for it ("" = none). */
    private static final LruCache<String, String> results = new LruCache<String, String>(1000);
    /** Song files that have no embedded picture. */
    private static final Set<String> noEmbeddedArt = Collections.synchronizedSet(new HashSet<String>());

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
                             final int width, final int height, final int placeholderRes) {
        if (view == null)
            return;
        if (music == null && set == null) {
            view.setTag("");
            view.setImageResource(placeholderRes);
            return;
        }
        final String requestKey = (music != null ? "m" + music.getId()
                : "s" + set.getId() + "/" + set.getName()) + "@" + width + "x" + height;
        view.setTag(requestKey);
        String known = results.get(requestKey);
        final Bitmap shown = known == null || known.isEmpty() ? null : bitmaps.get(known);
        if (shown != null)
            view.setImageBitmap(shown);
        else
            view.setImageResource(placeholderRes);
        FragmentRefresher.execute(new Runnable() {
            @Override
            public void run() {
                String[] found = new String[1];
                Bitmap bitmap = null;
                try {
                    bitmap = music != null ? musicBitmap(music, width, height, found)
                            : setBitmap(set, width, height, found);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                results.put(requestKey, bitmap == null ? "" : found[0]);
                if (bitmap == shown)
                    return;
                final Bitmap result = bitmap;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!requestKey.equals(view.getTag()))
                            return;
                        if (result != null)
                            view.setImageBitmap(result);
                        else
                            view.setImageResource(placeholderRes);
                    }
                });
            }
        });
    }

    private static Bitmap musicBitmap(Music music, int width, int height, String[] found) {
        Bitmap bitmap = chosenBitmap(ArtworkRequest.forMusic(music), width, height, found);
        return bitmap != null ? bitmap : embeddedBitmap(music.getPath(), width, height, found);
    }

    private static Bitmap setBitmap(MusicSet set, int width, int height, String[] found) {
        Bitmap bitmap = chosenBitmap(ArtworkRequest.forSet(set), width, height, found);
        if (bitmap != null)
            return bitmap;
        List<Music> musics = ConfigManager.getInstance().getMusicList(set);
        return musics == null || musics.isEmpty() ? null : musicBitmap(musics.get(0), width, height, found);
    }

    private static Bitmap chosenBitmap(ArtworkRequest request, int width, int height, String[] found) {
        String path = request.getPicturePath();
        if (path == null)
            return null;
        File file = new File(path);
        if (!file.isFile())
            return null;
        String key = "f" + path + ":" + file.lastModified() + "@" + width + "x" + height;
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null)
                return null;
            bitmaps.put(key, bitmap);
        }
        found[0] = key;
        return bitmap;
    }

    private static Bitmap embeddedBitmap(String path, int width, int height, String[] found) {
        if (path == null || path.isEmpty() || noEmbeddedArt.contains(path))
            return null;
        String key = "e" + path + "@" + width + "x" + height;
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap == null) {
            byte[] data = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                data = retriever.getEmbeddedPicture();
            } catch (RuntimeException e) {
                data = null;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            if (data != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inSampleSize = sampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
            if (bitmap == null) {
                noEmbeddedArt.add(path);
                return null;
            }
            bitmaps.put(key, bitmap);
        }
        found[0] = key;
        return bitmap;
    }

    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        if (width <= 0 || height <= 0)
            return sample;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
            sample *= 2;
        return sample;
    }
}
