package com.taldeza.movoimagetovideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taldeza.movoimagetovideo.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheEditorWithThePickedPhotos() throws Exception {
        Device.photo("a.jpg", 640, 480, Color.RED);
        Device.photo("b.jpg", 300, 500, Color.BLUE);
        PhotoToVideoActivity editor = Device.openEditor();
        assertEquals(2, editor.imageAdapter.getItemCount());
        assertTrue(editor.rv_imageList.getAdapter() == editor.imageAdapter);
        assertTrue(editor.imageAdapter != null && editor.animFrameLayout.getChildCount() > 0);
        assertTrue(FileUtils.getAppDir().length() > 0);
    }
}
