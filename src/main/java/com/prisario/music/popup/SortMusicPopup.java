/*
 * Base popup for the sort menus: it owns the PopupWindow, the skin, the row-building pattern and
 * the placement. show() asks createContentView for fresh rows, so each opening reflects the
 * current AppSettings. It then positions the window differently in portrait and landscape.
 * Subclasses replace createContentView and onClick but reuse show, indexOf and getIconSize, and
 * each click saves a setting, triggers a re-sort and a data-changed notice, then dismisses.
 */
package com.prisario.music.popup;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.data.ConfigManager;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.util.AppSettings;
import com.lb.library.DpUtil;
import com.lb.library.ScreenUtil;
import com.style.musicfree.player2018.music.musicstare.R;

public class SortMusicPopup implements View.OnClickListener {

    /**
     * Ordered like the first six row ids in createContentView. A row's tag is its index here.
     */
    private static final String[] sortKeys = new String[]{"title", "artist", "album", "folder_path",
            "date", "year"};
    /**
     * Read once at construction and used to tint the selected row's icon.
     */
    protected SkinConfig skin = MyApplication.instance.skin;
    protected Activity activity;
    protected PopupWindow popupWindow;

    public SortMusicPopup(Activity activity) {
        this.activity = activity;
        // Focusable and outside-touchable, so a tap outside or the back key closes it. It is 190dp
        // wide and as tall as its content.
        popupWindow = new PopupWindow(activity);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(
                R.drawable.popup_menu_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(DpUtil.dp2px(this.activity, 190F));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Linear scan that returns the index of the first element equal to str, or -1. An empty array,
     * or a null str, yields -1 because the loop ends without a match.
     */
    protected static int indexOf(String strs[], String str) {
        int result;
        int i;
        int j;
        i = strs.length;
        j = 0;
        do {
            result = -1;
            if (j >= i) {
                break;
            }
            if (strs[j].equals(str)) {
                result = j;
                break;
            }
            j++;
        } while (true);
        return result;
    }

    /**
     * 20dp in pixels, used as the bounds of every row's end icon.
     */
    protected final int getIconSize() {
        return DpUtil.dp2px(activity, 20F);
    }

    protected View createContentView(Activity activity) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_sort_by_music, null);
        int drawableSize = getIconSize();
        int index = indexOf(sortKeys, AppSettings.getInstance().getMusicSortBy());
        // Seven rows: six sort keys plus the reverse checkbox as the last one.
        TextView labels[] = new TextView[7];
        int refs[] = {
                R.id.sort_music, R.id.sort_artist, R.id.sort_album, R.id.sort_folder,
                R.id.sort_add_time, R.id.sort_year, R.id.sort_reverse};
        Resources res = this.activity.getResources();
        for (int i = 0; i < labels.length; i++) {
            labels[i] = (TextView) contentView.findViewById(refs[i]);
            Drawable drawable;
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
                if (AppSettings.getInstance().isMusicSortReverse()) {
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
            labels[i].setTag(Integer.valueOf(i));
        }
        if (ScreenUtil.isLandscape(this.activity)) {
            contentView.findViewById(R.id.sort_title).setVisibility(View.GONE);
        }
        return contentView;
    }

    public final void show(View parent, View anchor) {
        // The content is rebuilt on every call, so the selection marks follow settings that
        // changed since the last show.
        View contentView = createContentView(activity);
        popupWindow.setContentView(contentView);
        int location[] = new int[2];
        parent.getLocationOnScreen(location);
        if (!(ScreenUtil.isLandscape(activity))) {
            // Portrait: pinned to the top right of the parent's window, 5dp in from the right
            // edge.
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, DpUtil.dp2px(activity, 5F), 0);
        } else {
            // Landscape: the popup is placed to the left of parent and can overlap it by 10dp,
            // with its top at parent's top. Example: parent at x=800, width 380px and 10dp=20px
            // gives x=440.
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0] - popupWindow.getWidth() + DpUtil.dp2px(activity, 10F), location[1]);
        }
    }

    @Override
    public void onClick(View v) {
        // Tag 6 is the reverse checkbox, equal to sortKeys.length. Tags 0 to 5 pick a sort key.
        int index = ((Integer) v.getTag()).intValue();
        // The item after the sort keys toggles reverse order.
        if (index == 6) {
            AppSettings.getInstance().setMusicSortReverse(!v.isSelected());
        } else {
            AppSettings.getInstance().setMusicSortBy(sortKeys[index]);
        }
        // The setting is saved first, then the re-sort and notice run so listeners reload in the
        // new order.
        ConfigManager.getInstance().onMusicSortChanged();
        MusicPlayService.notifyDataChanged(activity);
        popupWindow.dismiss();
    }
}
