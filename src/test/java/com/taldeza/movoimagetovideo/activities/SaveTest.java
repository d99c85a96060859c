package com.taldeza.movoimagetovideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.taldeza.movoimagetovideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Test
    public void saveWithoutMusicWritesTheVideoAndOpensTheShareScreen() throws Exception {
        Device.photo("a.jpg", 640, 480, Color.RED);
        Device.photo("b.jpg", 300, 500, Color.BLUE);
        PhotoToVideoActivity editor = Device.openEditor();
        editor.findViewById(R.id.save).performClick();
        
        Device.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        SubActivity screen = Device.open(editor, SubActivity.class).get();
        String path = ((TextView) screen.findViewById(R.id.tv_path)).getText().toString();
        assertTrue(new File(path).exists());
        System.out.println(Device.run("ffprobe", "-v", "error", "-show_entries", "format=duration:stream=codec_type", "-of", "csv=p=0", path));
    }
}
