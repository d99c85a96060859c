package com.taldeza.movoimagetovideo.activities;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The device's answer: a MediaPlayer with no track set gives getDuration() 0 instead of throwing. */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
    @Implementation
    @Override
    protected int getDuration() {
        return getDataSource() == null ? 0 : super.getDuration();
    }
}
