package com.taldeza.movoimagetovideo.models;

import com.taldeza.movoimagetovideo.R;

import java.util.ArrayList;
import java.util.List;

public class MusicTrack {
    private static List<MusicTrack> tracks;
    public final String name;
    /** Raw resource of a bundled track; 0 for the entry that picks a file from the device. */
    public final int source;
    /** The file last chosen for this entry. */
    public String path;

    public MusicTrack(String name, int source) {
        this.name = name;
        this.source = source;
    }

    /**
     * One shared list: entry 0 picks a track from the device, the others are bundled in res/raw.
     */
    public static synchronized List<MusicTrack> getTracks() {
        if (tracks == null) {
            tracks = new ArrayList<>();
            tracks.add(new MusicTrack("Device", 0));
            tracks.add(new MusicTrack("Calm", R.raw.track_1));
            tracks.add(new MusicTrack("Bright", R.raw.track_2));
            tracks.add(new MusicTrack("Lively", R.raw.track_3));
        }
        return tracks;
    }
}
