package com.taldeza.movoimagetovideo.models;

import android.graphics.Bitmap;

/**
 * One captured frame and the file it is written to.
 */
public class BitmapFrame {
    private final Bitmap bitmap;
    private final String path;

    public BitmapFrame(Bitmap bitmap, String path) {
        this.bitmap = bitmap;
        this.path = path;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getPath() {
        return this.path;
    }
}
