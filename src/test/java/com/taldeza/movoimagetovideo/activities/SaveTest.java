/*
 * Saves videos from the editor and inspects them with the host's ffprobe. save() clicks save and
 * records progressBase on each wait check until the share screen (SubActivity) is started. It then
 * opens that screen and returns the path shown there. Tests cover a silent two-photo video, one
 * with a bundled track at half volume, an encode that fails because outputDir is missing, and a
 * frame that cannot be written.
 */
package com.taldeza.movoimagetovideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.taldeza.movoimagetovideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    PhotoToVideoActivity editor;
    /**
     * Progress values seen while waiting, one per check; only save() fills it.
     */
    final List<Integer> progress = new ArrayList<>();

    @Before
    public void openEditor() throws Exception {
        Device.photo("a.jpg", 640, 480, Color.RED);
        Device.photo("b.jpg", 300, 500, Color.BLUE);
        this.editor = Device.openEditor();
    }

    /** Saves, noting the progress shown, and returns the video's path from the share screen it opens. */
    String save() {
        Device.click(this.editor.findViewById(R.id.save));
        Device.waitUntil(() -> {
            this.progress.add(this.editor.progressBase);
            // Progress is recorded before the check, so the last entry is taken when the share
            // screen has already started.
            return shadowOf(this.editor).peekNextStartedActivity() != null;
        });
        SubActivity share = Device.open(this.editor, SubActivity.class).get();
        assertEquals(View.VISIBLE, share.findViewById(R.id.tv_saved).getVisibility());
        share.findViewById(R.id.btn_share).performClick();
        // Sharing starts a chooser that wraps the send intent in EXTRA_INTENT, and that intent
        // must carry video/mp4.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", send.getType());
        return ((TextView) share.findViewById(R.id.tv_path)).getText().toString();
    }

    static String probe(String path, String entries) {
        // csv=p=0 prints bare values, one line per stream, such as video, or a number of seconds
        // for format=duration.
        return Device.run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", path);
    }

    @Test
    public void withoutMusicTheVideoLastsTwoSecondsAPhotoAndTheEditorPlaysOn() {
        String video = save();
        assertTrue(video, video.startsWith(new File(android.os.Environment.getExternalStorageDirectory(), "Movo Image to Video/Video_").getPath()));
        assertEquals("video", probe(video, "stream=codec_type"));
        // Two photos at 2 seconds each give 4 s, accepted within 0.3 s.
        assertEquals(4.0, Double.parseDouble(probe(video, "format=duration")), 0.3);
        // Checks each sample except the last against the one before it: progress never drops and
        // never passes 100.
        for (int i = 1; i < this.progress.size() - 1; i++) {
            assertTrue(this.progress.toString(), this.progress.get(i) >= this.progress.get(i - 1) && this.progress.get(i) <= 100);
        }
        // The sample before last must be above 40, so progress was reported during the save and
        // not only at the end.
        assertTrue(this.progress.toString(), this.progress.get(this.progress.size() - 2) > 40);
        // After saving, the preview plays on at 2000 ms per photo.
        assertEquals(2000, this.editor.animFrameLayout.getCurrentDuration());
        // The frames written for the encode are removed from imagesDir afterwards.
        Device.waitUntil(() -> this.editor.imagesDir.list().length == 0);
    }

    @Test
    public void withATrackAtHalfVolumeTheVideoHasTheMusic() {
        this.editor.tlcatLayout.getTabAt(2).select();
        Device.click(this.editor.cv_add_music);
        MusicTest.pickBundledTrack(this.editor);
        Device.click(this.editor.findViewById(R.id.ib_hide));
        Device.click(this.editor.cv_volume);
        View bar = this.editor.sbVolume;
        long now = SystemClock.uptimeMillis();
        // Only a release at the bar's middle is sent here, which is expected to set half volume.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 10, 0));
        String video = save();
        // Carriage returns are dropped so the two stream lines compare the same whatever line
        // ending ffprobe uses.
        assertEquals("video\naudio", probe(video, "stream=codec_type").replace("\r", ""));
        assertEquals(4.0, Double.parseDouble(probe(video, "format=duration")), 0.3);
    }

    @Test
    public void aFailedEncodeShowsTheFailureForASecondAndAHalfAndClearsTheFramesAndTheNextSaveWorks() {
        // Without the output folder the encode fails.
        this.editor.outputDir.delete();
        Device.click(this.editor.findViewById(R.id.save));
        Device.waitUntil(() -> "Process failed!".contentEquals(this.editor.title_main.getText()));
        assertEquals(View.VISIBLE, this.editor.loading_indicator_view.getVisibility());
        Device.waitUntil(() -> this.editor.imagesDir.list().length == 0);
        // The failure text and indicator stay up for 1.5 s, after which the indicator is hidden.
        Device.idle(1500);
        assertEquals(View.INVISIBLE, this.editor.loading_indicator_view.getVisibility());
        this.editor.outputDir.mkdirs();
        // Once the folder is recreated, the next save produces a normal 4-second video, so the
        // failure leaves nothing that blocks later saves.
        assertEquals(4.0, Double.parseDouble(probe(save(), "format=duration")), 0.3);
    }

    @Test
    public void aFrameThatCannotBeWrittenFailsTheSaveAndClearsTheFrames() {
        // A directory named like the first frame blocks writing it; afterwards that directory is
        // the one entry left in imagesDir.
        new File(this.editor.imagesDir, "image001.jpg").mkdirs();
        Device.click(this.editor.findViewById(R.id.save));
        Device.waitUntil(() -> "Process failed!".contentEquals(this.editor.title_main.getText()));
        Device.waitUntil(() -> this.editor.imagesDir.list().length == 1);
    }
}
