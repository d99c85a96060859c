/*
 * Opens the editor with two photos and checks both paths are kept and the image list adapter holds
 * two items, counting adapter items rather than laid-out rows.
 */
package com.taldeza.movoimagetovideo.activities;

import static org.junit.Assert.assertEquals;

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
        assertEquals(2, Device.paths(editor).size());
        assertEquals(2, editor.rv_imageList.getAdapter().getItemCount());
    }
}
