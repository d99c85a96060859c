package com.taldeza.movoimagetovideo.utils;

import Jni.FFmpegCmd;

import java.util.Locale;

/**
 * FFmpeg command lines. A duration of 0 lets FFmpegCmd take the first input's own duration for progress.
 */
public class VideoCommands {
    /** Encodes the numbered JPEGs into an H.264 mp4; odd frame sizes are cut to even ones. */
    public static String[] imagesToVideoCommand(String input, String output, int fps) {
        return new String[]{"ffmpeg", "-y", "-framerate", String.valueOf(fps), "-i", input, "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", output};
    }

    /** Writes the music repeated for as long as the video lasts (the video's picture is carried along). */
    public static void loopAudio(String video, String music, String out, a.b_2 listener) {
        FFmpegCmd.exec(new String[]{"ffmpeg", "-y", "-i", video, "-stream_loop", "-1", "-i", music, "-map", "1:a:0", "-map", "0:v:0",
                "-c:v", "copy", "-c:a", "aac", "-shortest", "-f", "mp4", out}, 0, listener);
    }

    /** Puts the audio under the video, cut to the shorter of the two. */
    public static void mergeAudio(String video, String audio, String out, int audioMs, a.b_2 listener) {
        FFmpegCmd.exec(new String[]{"ffmpeg", "-y", "-i", video, "-i", audio, "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac",
                "-shortest", out}, audioMs * 1000L, listener);
    }

    /** Mixes the video's own audio and the audio file at those volumes under the video. */
    public static void changeVolume(String video, String audio, String out, float videoVolume, float audioVolume, a.b_2 listener) {
        String mix = String.format(Locale.US, "[0:a]volume=%.2f[v];[1:a]volume=%.2f[m];[v][m]amix=inputs=2:duration=first:normalize=0[a]",
                videoVolume, audioVolume);
        FFmpegCmd.exec(new String[]{"ffmpeg", "-y", "-i", video, "-i", audio, "-filter_complex", mix, "-map", "0:v:0", "-map", "[a]",
                "-c:v", "copy", "-c:a", "aac", out}, 0, listener);
    }
}
