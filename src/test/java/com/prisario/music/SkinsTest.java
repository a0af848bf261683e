/*
 * Tests the skin picker, ActivityTheme, reached from MainActivity's menu or started directly.
 * Tapping a grid cell opens a dialog whose select or delete button applies or removes that skin.
 * Applying a skin has to recolour the screens already open and set SkinConfig's light flag. The
 * second test adds a picture skin by feeding ActivityTheme a picked-file result.
 */
package com.prisario.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.MainActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.model.skin.SkinConfig;
import com.style.musicfree.player2018.music.musicstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SkinsTest {

    /**
     * The view passed is null because only the position matters; after the looper idles, the
     * latest dialog is the one that cell opened.
     */
    private static Dialog tapSkin(GridView grid, int position) {
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void moreOpensTheSkinsAndApplyingOneRecoloursOpenScreens() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.menu_skin).performClick();
        ActivityTheme themes = Robolectric.buildActivity(ActivityTheme.class, shadowOf(main).getNextStartedActivity()).setup().get();
        GridView grid = themes.findViewById(R.id.theme_grid);
        // Four built-in skins.
        assertEquals(4, grid.getCount());
        // Opens the list page so that list_favourite_image exists on main for the asserts below.
        main.findViewById(R.id.main_list_banner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Per skin: grid position, the expected colour of main_local_name, the expected icons, and
        // whether it is light (only position 2).
        int[][] skins = { { 1, 0xffffffff, R.drawable.ic_local_image_night, R.drawable.ic_favourite_night },
                { 2, 0xde000000, R.drawable.ic_local_image, R.drawable.ic_favourite } };
        for (int[] skin : skins) {
            tapSkin(grid, skin[0]).findViewById(R.id.skin_select).performClick();
            assertEquals(skin[1], main.<TextView>findViewById(R.id.main_local_name).getCurrentTextColor());
            assertEquals(skin[2], shadowOf(main.<ImageView>findViewById(R.id.main_local_image).getDrawable()).getCreatedFromResId());
            assertEquals(skin[3], shadowOf(main.<ImageView>findViewById(R.id.list_favourite_image).getDrawable()).getCreatedFromResId());
            assertEquals(skin[0] == 2, new SkinConfig(MyApplication.instance).isLight());
        }
    }

    @Test
    public void aPictureSkinIsAddedAndDeletedWhileABuiltInOneOffersNoDelete() throws Exception {
        ActivityTheme themes = Robolectric.buildActivity(ActivityTheme.class).setup().get();
        GridView grid = themes.findViewById(R.id.theme_grid);
        // A built-in skin's dialog hides its delete button.
        assertEquals(View.GONE, tapSkin(grid, 0).findViewById(R.id.skin_delete).getVisibility());
        themes.findViewById(R.id.theme_add).performClick();
        File picture = new File(themes.getCacheDir(), "p.png");
        // An empty file in the cache dir stands in for the picked picture; its file Uri comes back
        // as the picker's RESULT_OK data.
        new FileOutputStream(picture).close();
        shadowOf(themes).receiveResult(shadowOf(themes).getNextStartedActivity(), ActivityTheme.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        assertEquals(5, grid.getCount());
        tapSkin(grid, 4).findViewById(R.id.skin_select).performClick();
        // Applying a picture skin sets the window's background to a bitmap.
        assertTrue(themes.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        tapSkin(grid, 4).findViewById(R.id.skin_delete).performClick();
        assertEquals(4, grid.getCount());
        // After the applied picture skin is deleted, SkinConfig reports light.
        assertTrue(new SkinConfig(MyApplication.instance).isLight());
    }
}
