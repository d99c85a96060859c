/*
 * Drives the editor's music tab through Robolectric and checks the results. Before each test the
 * editor opens with one photo and the add-music panel showing. Each test picks a track, then reads
 * musicPath, the player from the activity's private mediaPlayer field, and which option buttons
 * accept clicks. SaveTest also calls pickBundledTrack, so it must keep returning the player that
 * is playing after the tap.
 */
package com.taldeza.movoimagetovideo.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ringdroid.RingdroidSelectActivity;
import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.models.MusicTrack;
import com.taldeza.movoimagetovideo.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    PhotoToVideoActivity editor;

    @Before
    public void openMusicTab() throws Exception {
        // The photo has to exist before openEditor, because the editor is opened with the photos
        // already on the device.
        Device.photo("a.jpg", 640, 480, Color.RED);
        this.editor = Device.openEditor();
        // Tab 2 is the music category; PreviewTest checks that selecting it shows catMusic.
        this.editor.tlcatLayout.getTabAt(2).select();
        Device.click(this.editor.cv_add_music);
        assertEquals(View.VISIBLE, this.editor.rlSubTool.getVisibility());
    }

    /** Picks bundled track 1 and returns the editor's player. */
    static MediaPlayer pickBundledTrack(PhotoToVideoActivity editor) {
        // Entry 0 of rv_audio opens the Music-folder chooser (see
        // theFirstEntryPicksATrackFromTheMusicFolder), so bundled tracks start at entry 1, which
        // the asserts map to 1.mp3.
        Device.tap(editor.rv_audio, 1);
        return Device.field(editor, "mediaPlayer");
    }

    @Test
    public void aBundledTrackIsCopiedAndPlaysLoopedWithItsOptionsUsable() {
        MediaPlayer player = pickBundledTrack(this.editor);
        assertEquals(new File(FileUtils.getAppDir(), "1.mp3").getPath(), this.editor.musicPath);
        assertTrue(player.isPlaying() && player.isLooping());
        // The delta of 50 accepts any duration from 3006 to 3106 ms.
        assertEquals(3056, player.getDuration(), 50);
        assertTrue(this.editor.cv_volume.isClickable() && this.editor.cv_trim_music.isClickable() && this.editor.cv_delete_music.isClickable());
    }

    @Test
    public void theFirstEntryPicksATrackFromTheMusicFolder() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        File song = new File(music, "song.mp3");
        // Uses the host's ffmpeg to write a 2-second 500 Hz tone into the public Music folder,
        // where the chooser will list it as its only entry.
        Device.run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=500:duration=2", song.getPath());
        Device.tap(this.editor.rv_audio, 0);
        // The started request is read here and handed to Device.answer later, together with the
        // chooser, to deliver the chooser's result.
        Intent request = shadowOf(this.editor).peekNextStartedActivity();
        RingdroidSelectActivity chooser = Device.open(this.editor, RingdroidSelectActivity.class).get();
        ((ListView) chooser.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        Device.answer(this.editor, request, chooser);
        assertEquals(song.getPath(), this.editor.musicPath);
        // The picked file also becomes the first MusicTrack entry, not just the editor's current
        // path.
        assertEquals(song.getPath(), MusicTrack.getTracks().get(0).path);
    }

    @Test
    public void theVolumeBarSetsThePlayersVolume() {
        MediaPlayer player = pickBundledTrack(this.editor);
        Device.click(this.editor.findViewById(R.id.ib_hide));
        Device.click(this.editor.cv_volume);
        View bar = this.editor.sbVolume;
        assertEquals(View.VISIBLE, bar.getVisibility());
        long now = SystemClock.uptimeMillis();
        // Presses and releases at the bar's horizontal middle, so the expected volume is half the
        // range, 0.5.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 10, 0));
        assertEquals(0.5f, this.editor.volume, 0.01f);
        // Robolectric's media player shadow records the volume that was set; only the left channel
        // is checked.
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0.01f);
    }

    @Test
    public void deleteRemovesTheTrackAndGreysTheOptionsButAddWhichPicksAnother() {
        pickBundledTrack(this.editor);
        Device.click(this.editor.findViewById(R.id.ib_hide));
        Device.click(this.editor.cv_delete_music);
        assertEquals(null, this.editor.musicPath);
        // After delete, volume, trim and delete must all refuse clicks, while add stays clickable.
        assertFalse(this.editor.cv_volume.isClickable() || this.editor.cv_trim_music.isClickable() || this.editor.cv_delete_music.isClickable());
        assertTrue(this.editor.cv_add_music.isClickable());
        Device.click(this.editor.cv_add_music);
        Device.tap(this.editor.rv_audio, 2);
        MediaPlayer player = Device.field(this.editor, "mediaPlayer");
        assertEquals(new File(FileUtils.getAppDir(), "2.mp3").getPath(), this.editor.musicPath);
        // The player's data source must be the newly picked 2.mp3, so picking again after delete
        // loads the new file into the player.
        assertEquals(this.editor.musicPath, Device.pathOf(shadowOf(player).getDataSource()));
        assertTrue(player.isPlaying());
    }

    @Test
    public void playbackPausesWithTheScreenAndResumesWithIt() {
        MediaPlayer player = pickBundledTrack(this.editor);
        // Pausing the screen must stop the track, and resuming must restart the same player.
        Device.screen.pause();
        assertFalse(player.isPlaying());
        Device.screen.resume();
        assertTrue(player.isPlaying());
    }
}
