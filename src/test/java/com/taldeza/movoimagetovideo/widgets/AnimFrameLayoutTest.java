/*
 * Runs one recorded pass of AnimFrameLayout over three 64x48 photos and logs each
 * AnimRecordListener callback with its time since start. For each photo, setStart and imageChange
 * come together and setEnd follows 2000 ms later. After the third photo, saveEnd reports 2000, the
 * time per photo. The test idles 20000 ms, far past 6000, so the unchanged log shows that
 * recording stops on the last photo instead of looping.
 */
package com.taldeza.movoimagetovideo.widgets;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import com.taldeza.movoimagetovideo.activities.Device;
import com.taldeza.movoimagetovideo.listeners.AnimRecordListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimFrameLayoutTest {
    @Test
    public void aRecordedPassCallsBackInOrderThenStopsOnTheLastPhoto() throws Exception {
        final List<String> calls = new ArrayList<>();
        final long start = SystemClock.uptimeMillis();
        AnimFrameLayout slideshow = new AnimFrameLayout(RuntimeEnvironment.getApplication(), null);
        ArrayList<String> photos = new ArrayList<>();
        for (Color color : new Color[]{Color.RED, Color.GREEN, Color.BLUE}) {
            // Color's toString gives a different name per colour, so the three files do not
            // overwrite each other.
            photos.add(Device.photo(color + ".jpg", 64, 48, color).getPath());
        }
        slideshow.setImageList(photos);
        slideshow.setAnimRecordListener(new AnimRecordListener() {
            void log(String call) {
                // Rounds to the nearest 100 ms, for example 1996 ms becomes 2000, so small
                // callback delays do not change the log.
                calls.add(Math.round((SystemClock.uptimeMillis() - start) / 100.0) * 100 + " " + call);
            }

            @Override
            public void onSaveStart() {
                log("saveStart");
            }

            @Override
            public void onSaveEnd(int duration) {
                log("saveEnd " + duration);
            }

            @Override
            public void onSetStart() {
                log("setStart");
            }

            @Override
            public void onSetEnd() {
                log("setEnd");
            }

            @Override
            public void onImageChange() {
                log("imageChange");
            }
        });
        slideshow.startRecording();
        Device.idle(20000);
        assertEquals("[0 saveStart, 0 setStart, 0 imageChange, 2000 setEnd, 2000 setStart, 2000 imageChange, 4000 setEnd, "
                + "4000 setStart, 4000 imageChange, 6000 setEnd, 6000 saveEnd 2000]", calls.toString());
    }
}
