/*
 * Checks the live preview of an editor opened with a 1600x1200 red photo and a 300x500 blue photo.
 * It covers the slideshow in animFrameLayout, theme animations, ratio fitting of recordLayout, the
 * category tab panels and icon tints, and the back button. shownWidth reads the bitmap width of
 * child 1, and the tests use that width to tell which photo is on screen.
 */
package com.taldeza.movoimagetovideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    PhotoToVideoActivity editor;

    @Before
    public void openEditor() throws Exception {
        Device.photo("a.jpg", 1600, 1200, Color.RED);
        Device.photo("b.jpg", 300, 500, Color.BLUE);
        this.editor = Device.openEditor();
    }

    int shownWidth() {
        ImageView shown = (ImageView) this.editor.animFrameLayout.getChildAt(1);
        return ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void playsTheResizedPhotosInOrderLoopingUnderTheSnow() {
        // The resized copies are the app-dir files ending in _0.jpg; decoding only the bounds
        // reads their size without loading pixels.
        File[] resized = new File(FileUtils.getAppDir()).listFiles((dir, name) -> name.endsWith("_0.jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resized[0].getPath(), bounds);
        assertEquals(1024, bounds.outWidth);
        // The red photo is stored 1024 wide but shown 720 wide, while the blue one shows at 300.
        assertEquals(720, shownWidth());
        // Photos change every 2000 ms and loop: red, then blue, then red again.
        Device.idle(2000);
        assertEquals(300, shownWidth());
        Device.idle(2000);
        assertEquals(720, shownWidth());
        assertTrue(this.editor.snowview.updateThread.isAlive());
    }

    @Test
    public void aThemeTapGivesEachPhotoThatThemesAnimation() {
        Device.tap(this.editor.rv_theme, 1);
        Device.idle(2000);
        // The last animation applied to the shown photo after a theme tap must be a fade.
        List<Animation> shown = shadowOf(this.editor.animFrameLayout.getChildAt(1)).getAnimations();
        assertTrue(shown.get(shown.size() - 1) instanceof AlphaAnimation);
    }

    @Test
    public void aRatioTapFitsTheRecordAreaInsideTheSquare() {
        this.editor.tlcatLayout.getTabAt(3).select();
        Device.tap(this.editor.rv_crop, 1);
        // Each ratio fills 720 along its long side: ratio 1 gives 720x405, ratio 2 gives 406x720.
        assertEquals(720, this.editor.recordLayout.getWidth());
        assertEquals(405, this.editor.recordLayout.getHeight());
        Device.tap(this.editor.rv_crop, 2);
        assertEquals(406, this.editor.recordLayout.getWidth());
        assertEquals(720, this.editor.recordLayout.getHeight());
    }

    @Test
    public void aCategoryTabShowsItsPanelAloneAndColoursItsIcon() {
        TabLayout tabs = this.editor.tlcatLayout;
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, this.editor.catEdit.getVisibility());
        assertEquals(View.VISIBLE, this.editor.bottomToolbar.getVisibility());
        // The edit category's bottom toolbar has four tabs, whose indices PhotosTest uses.
        assertEquals(4, this.editor.tabLayout.getTabCount());
        tabs.getTabAt(2).select();
        assertEquals(View.VISIBLE, this.editor.catMusic.getVisibility());
        // Leaving the edit category makes its panel INVISIBLE but the bottom toolbar GONE.
        assertEquals(View.INVISIBLE, this.editor.catEdit.getVisibility());
        assertEquals(View.GONE, this.editor.bottomToolbar.getVisibility());
        int selected = ContextCompat.getColor(this.editor, R.color.catSelected);
        int normal = ContextCompat.getColor(this.editor, R.color.catNormal);
        // The selected icon is tinted with SRC_ATOP in catSelected and the others in catNormal;
        // PorterDuffColorFilter compares by colour and mode, so new filters can be used as
        // expected values.
        assertEquals(new PorterDuffColorFilter(selected, PorterDuff.Mode.SRC_ATOP), icon(tabs, 2).getColorFilter());
        assertEquals(new PorterDuffColorFilter(normal, PorterDuff.Mode.SRC_ATOP), icon(tabs, 1).getColorFilter());
    }

    ImageView icon(TabLayout tabs, int index) {
        return tabs.getTabAt(index).getCustomView().findViewById(R.id.cv_image);
    }

    @Test
    public void backStopsSlideshowAndSnowAndLeaves() {
        Device.click(this.editor.findViewById(R.id.back));
        assertTrue(this.editor.isFinishing());
        // After back, the snow view is stopped and its thread is released.
        assertTrue(this.editor.snowview.stopped);
        assertEquals(null, this.editor.snowview.updateThread);
        int shown = shownWidth();
        // Two photo periods pass without the shown photo changing, so the slideshow has stopped
        // too.
        Device.idle(4000);
        assertEquals(shown, shownWidth());
    }
}
