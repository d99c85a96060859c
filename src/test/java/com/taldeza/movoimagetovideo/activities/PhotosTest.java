/*
 * Exercises the editor's photo tab. It covers the per-row buttons (thumbnail to the effects
 * screen, edit to uCrop, remove), the arrange, add and background tabs of the bottom toolbar, and
 * the blur option. Setup creates a 1600x1600 red photo and a 300x500 blue photo, selects tab 1 and
 * snapshots the editor's photo paths into before. Tests compare against that snapshot to see which
 * entries were replaced by copies. A screen the editor starts is opened from its started intent,
 * and its result goes back through Device.answer. The loading indicator turning invisible marks
 * background work as finished.
 */
package com.taldeza.movoimagetovideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.models.ThemeItem;
import com.yalantis.ucrop.UCropActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {
    PhotoToVideoActivity editor;
    /**
     * A copy of the path list taken after setup, so later changes to the editor's own list do not
     * change the expected values.
     */
    List<String> before;

    @Before
    public void openEditTab() throws Exception {
        Device.photo("a.jpg", 1600, 1600, Color.RED);
        Device.photo("b.jpg", 300, 500, Color.BLUE);
        this.editor = Device.openEditor();
        this.editor.tlcatLayout.getTabAt(1).select();
        // Lets the recycler lay out its rows first, since click looks up row views by position.
        Device.idle(100);
        this.before = new ArrayList<>(Device.paths(this.editor));
    }

    /**
     * Looks up the row's view holder by adapter position, so the row must already be laid out; a
     * row that has no holder gives a NullPointerException.
     */
    void click(int row, int id) {
        RecyclerView list = this.editor.rv_imageList;
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    @Test
    public void theImageListShowsARowPerPhoto() {
        assertEquals(View.VISIBLE, this.editor.rv_imageList.getVisibility());
        assertEquals(2, this.editor.rv_imageList.getChildCount());
    }

    @Test
    public void anEffectIsWrittenOverACopyThatTakesThePhotosPlace() throws Exception {
        // Row 1 is the 300x500 blue photo; its thumbnail opens the effects screen, MainActivity.
        click(1, R.id.iv_thumb);
        Intent request = shadowOf(this.editor).peekNextStartedActivity();
        MainActivity effects = Device.open(this.editor, MainActivity.class).get();
        ListView list = effects.findViewById(R.id.lv_effects);
        list.performItemClick(null, 0, 0);
        effects.findViewById(R.id.ib_done).performClick();
        Device.answer(this.editor, request, effects);
        String copy = Device.paths(this.editor).get(1);
        // Only row 1 is replaced by a copy; row 0 keeps its original path.
        assertNotEquals(this.before.get(1), copy);
        assertEquals(this.before.get(0), Device.paths(this.editor).get(0));
        int rgb = ImageIO.read(new File(copy)).getRGB(2, 2);
        // Compares the red and blue channels of pixel (2,2): after the first effect they must
        // differ by less than 8, whereas an unchanged pure blue pixel differs by 255 and fails.
        assertTrue(Math.abs(((rgb >> 16) & 255) - (rgb & 255)) < 8);
    }

    @Test
    public void backFromTheEffectsScreenLeavesThePhoto() {
        click(0, R.id.iv_thumb);
        Intent request = shadowOf(this.editor).peekNextStartedActivity();
        MainActivity effects = Device.open(this.editor, MainActivity.class).get();
        ((ListView) effects.findViewById(R.id.lv_effects)).performItemClick(null, 0, 0);
        // Backing out after choosing an effect must leave every path as it was.
        effects.findViewById(R.id.ib_back).performClick();
        Device.answer(this.editor, request, effects);
        assertEquals(this.before, Device.paths(this.editor));
    }

    @Test
    public void cropWritesAPngOverTheCopyInTheList() throws Exception {
        // The edit button swaps in a copy at once, before the crop screen returns.
        click(0, R.id.ib_edit);
        String copy = Device.paths(this.editor).get(0);
        assertNotEquals(this.before.get(0), copy);
        Intent request = shadowOf(this.editor).peekNextStartedActivity();
        // The intent is taken from the queue here to build uCrop directly; the one peeked just
        // before is kept for Device.answer.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, shadowOf(this.editor).getNextStartedActivity()).setup().get();
        crop.findViewById(android.R.id.button1).performClick();
        Device.answer(this.editor, request, crop);
        // 0x89 is the first byte of the PNG signature, so the crop writes PNG data into the copy
        // under its existing name.
        assertEquals((byte) 0x89, Files.readAllBytes(new File(copy).toPath())[0]);
        BufferedImage cropped = ImageIO.read(new File(copy));
        // The 1600x1600 photo comes back from the crop as 1024x1024.
        assertEquals(1024, cropped.getWidth());
        assertEquals(1024, cropped.getHeight());
    }

    @Test
    public void removeDropsThePhotoAndItsBlurredCopy() {
        // Checking blur makes one blurred copy per photo; the indicator hides when they are done.
        this.editor.cb_blur.setChecked(true);
        Device.waitUntil(() -> this.editor.loading_indicator_view.getVisibility() != View.VISIBLE);
        List<String> blurred = new ArrayList<>(blurList());
        assertEquals(2, blurred.size());
        click(0, R.id.ib_remove);
        // Removing row 0 removes both its path and its blurred copy, leaving only the second of
        // each.
        assertEquals(this.before.subList(1, 2), Device.paths(this.editor));
        assertEquals(blurred.subList(1, 2), blurList());
        Device.idle(100);
        assertEquals(1, this.editor.rv_imageList.getChildCount());
    }

    List<String> blurList() {
        return Device.field(this.editor, "blurImagePaths");
    }

    @Test
    public void arrangeSwapsTwoTappedPhotosAndTheEditorPlaysTheNewOrder() {
        this.editor.tabLayout.getTabAt(1).select();
        Intent request = shadowOf(this.editor).peekNextStartedActivity();
        SwapAndEditActivity arrange = Device.open(this.editor, SwapAndEditActivity.class).get();
        RecyclerView list = arrange.findViewById(R.id.rv_images);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_thumb).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_thumb).performClick();
        arrange.findViewById(R.id.ib_done).performClick();
        Device.answer(this.editor, request, arrange);
        assertEquals(this.before.get(1), Device.paths(this.editor).get(0));
        assertEquals(this.before.get(0), Device.paths(this.editor).get(1));
        ImageView shown = (ImageView) this.editor.animFrameLayout.getChildAt(1);
        // Child 1 of animFrameLayout shows the current photo; a width of 300 means the blue photo
        // now plays first.
        assertEquals(300, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    /** Add, then the picker's third photo, c.jpg. */
    void addThirdPhoto() {
        this.editor.tabLayout.getTabAt(2).select();
        Intent request = shadowOf(this.editor).peekNextStartedActivity();
        MatisseActivity picker = Device.open(this.editor, MatisseActivity.class).get();
        ((ListView) picker.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
        picker.findViewById(android.R.id.button1).performClick();
        Device.answer(this.editor, request, picker);
        Device.waitUntil(() -> this.editor.loading_indicator_view.getVisibility() != View.VISIBLE);
        assertEquals(3, Device.paths(this.editor).size());
    }

    @Test
    public void addAppendsThePickedPhotosResized() throws Exception {
        Device.photo("c.jpg", 2000, 1000, Color.GREEN);
        addThirdPhoto();
        // A 2000x1000 photo comes out of the add flow 1024 wide, so the added copy is resized.
        assertEquals(1024, ImageIO.read(new File(Device.paths(this.editor).get(2))).getWidth());
    }

    @Test
    public void blurSkipsAPhotoThatCannotBeRead() throws Exception {
        // Device.photo returns the file, whose contents are then overwritten with text, so it
        // cannot be decoded as an image.
        Files.write(Device.photo("c.jpg", 10, 10, Color.GREEN).toPath(), "not a photo".getBytes());
        addThirdPhoto();
        this.editor.cb_blur.setChecked(true);
        Device.waitUntil(() -> this.editor.loading_indicator_view.getVisibility() != View.VISIBLE);
        // Of three photos only the two readable ones get blurred copies.
        assertEquals(2, blurList().size());
    }

    @Test
    public void backgroundColourTextureAndBlurExcludeEachOther() {
        this.editor.tabLayout.getTabAt(3).select();
        assertEquals(View.VISIBLE, this.editor.subcatBg.getVisibility());
        Device.tap(this.editor.rv_bg_color, 2);
        // The expected colour is read from the same resource array, at the same index as the
        // tapped entry.
        int red = this.editor.getResources().getIntArray(R.array.color_list)[2];
        assertEquals(red, ((ColorDrawable) this.editor.iv_background.getBackground()).getColor());
        assertTrue(this.editor.cb_bg_color.isChecked());
        Device.tap(this.editor.rv_bg_texture, 1);
        assertTrue(this.editor.cb_bg_texture.isChecked() && !this.editor.cb_bg_color.isChecked());
        // Picking a texture stores a file for it in textureCache, and that file must exist.
        assertTrue(new File(this.editor.textureCache.get(ThemeItem.getTextures().get(1))).exists());
        Device.waitUntil(() -> this.editor.iv_background.getDrawable() != null);
        // Child 0 of animFrameLayout is the layer that blur draws into.
        ImageView blurLayer = (ImageView) this.editor.animFrameLayout.getChildAt(0);
        this.editor.cb_blur.setChecked(true);
        Device.waitUntil(() -> this.editor.loading_indicator_view.getVisibility() != View.VISIBLE);
        assertTrue(!this.editor.cb_bg_texture.isChecked() && !this.editor.cb_bg_color.isChecked());
        // 2100 ms is just over the 2000 ms per photo seen in PreviewTest, so at least one photo
        // change passes.
        Device.idle(2100);
        assertNotNull(blurLayer.getDrawable());
        this.editor.cb_blur.setChecked(false);
        // Turning blur off clears the layer at once and falls back to the colour background, not
        // to the texture chosen before blur.
        assertNull(blurLayer.getDrawable());
        assertTrue(this.editor.cb_bg_color.isChecked());
        Device.idle(2100);
        // The layer stays empty after a photo change while blur is off.
        assertNull(blurLayer.getDrawable());
        this.editor.cb_blur.setChecked(true);
        Device.idle(2100);
        assertNotNull(blurLayer.getDrawable());
        // A texture or a colour picked while blur is on replaces it.
        Device.tap(this.editor.rv_bg_texture, 2);
        // Tapping a texture while blur is on unchecks blur.
        assertTrue(this.editor.cb_bg_texture.isChecked() && !this.editor.cb_blur.isChecked());
        assertTrue(this.editor.textureCache.containsKey(ThemeItem.getTextures().get(2)));
        this.editor.cb_blur.setChecked(true);
        Device.tap(this.editor.rv_bg_color, 2);
        assertEquals(red, ((ColorDrawable) this.editor.iv_background.getBackground()).getColor());
        // Tapping a colour while blur is on also clears the blur layer.
        assertNull(blurLayer.getDrawable());
    }
}
