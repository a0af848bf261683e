/*
 * Lists the album sort options and a reverse toggle, and saves the tapped choice in AppSettings.
 * It reuses SortMusicPopup's window and placement and overrides only the rows and the click
 * handling. After each change, ConfigManager is told to re-sort albums and the service is notified
 * before the popup closes.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.AppSettings;
import com.lb.library.ScreenUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public final class SortAlbumPopup extends SortMusicPopup {

    /**
     * Ordered like the first four ids in refs, so a row's tag indexes straight into this array.
     */
    private static final String[] sortKeys = new String[]{"album", "artist", "year", "count(musictbl._id)"};

    public SortAlbumPopup(Activity activity) {
        super(activity);
    }

    @Override
    protected final View createContentView(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_sort_by_album, null);
        int drawableSize = getIconSize();
        // -1 when the saved key is not listed, and then no key row is marked.
        int index = indexOf(sortKeys, AppSettings.getInstance().getAlbumSortBy());
        // Five rows: four sort keys plus the reverse toggle, which is always last.
        TextView[] labels = new TextView[5];
        int[] refs = {
                R.id.sort_album_title, R.id.sort_album_artist, R.id.sort_album_year,
                R.id.sort_album_music_count, R.id.sort_reverse};
        Resources res = this.activity.getResources();
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (TextView) contentView.findViewById(refs[i]);
            Drawable drawable;
            // Key rows act like radio buttons with a tinted marker on the current one. The last
            // row is a checkbox that mirrors the reverse setting.
            if (i < labels.length - 1) {
                if (index == i) {
                    labels[i].setSelected(true);
                    drawable = res.getDrawable(com.daasuu.ei.R.drawable.abc_text_cursor_material);
                    drawable.setColorFilter(skin.getColorFilter());
                } else {
                    drawable = res.getDrawable(com.daasuu.ei.R.drawable.abc_textfield_activated_mtrl_alpha);
                    labels[i].setSelected(false);
                }
            } else {
                if (AppSettings.getInstance().isAlbumSortReverse()) {
                    labels[i].setSelected(true);
                    drawable = res.getDrawable(R.drawable.ic_rect_checked);
                    drawable.setColorFilter(skin.getColorFilter());
                } else {
                    labels[i].setSelected(false);
                    drawable = res.getDrawable(R.drawable.ic_rect_unchecked);
                }
            }
            drawable.setBounds(0, 0, drawableSize, drawableSize);
            labels[i].setCompoundDrawables(null, null, drawable, null);
            labels[i].setOnClickListener(this);
            // The tag is the row's position, and onClick maps it back to a key or the toggle. For
            // example, the year row gets tag 2, which maps to "year".
            labels[i].setTag(Integer.valueOf(i));
        }
        if (ScreenUtil.isLandscape(this.activity)) {
            contentView.findViewById(R.id.sort_title).setVisibility(View.GONE);
        }
        return contentView;
    }

    @Override
    public final void onClick(View v) {
        int index = ((Integer) v.getTag()).intValue();
        // The item after the sort keys toggles reverse order.
        if (index == sortKeys.length) {
            // The row's selected state was set from the saved flag when the popup was built, so
            // negating it flips the stored value.
            AppSettings.getInstance().setAlbumSortReverse(!v.isSelected());
        } else {
            AppSettings.getInstance().setAlbumSortBy(sortKeys[index]);
        }
        // The sort is saved before the data-changed notice, so listeners that reload see the new
        // order.
        ConfigManager.getInstance().onAlbumSortChanged();
        MusicPlayService.notifyDataChanged(activity);
        popupWindow.dismiss();
    }
}
