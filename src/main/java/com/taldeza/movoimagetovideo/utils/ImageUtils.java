package com.taldeza.movoimagetovideo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {
    private static ImageUtils instance;

    public static synchronized ImageUtils getInstance() {
        if (instance == null) {
            instance = new ImageUtils();
        }
        return instance;
    }

    /** Writes a copy scaled to fit maxW×maxH to the app folder; returns its path, or the given path if it can't be read. */
    public String resizeToFile(String path, int maxW, int maxH, int index) {
        Bitmap bitmap = decodeScaled(path, maxW, maxH, 0);
        if (bitmap == null) {
            return path;
        }
        String out = new File(FileUtils.getAppDir(), "IMG_" + FileUtils.getTimestamp() + "_" + index + ".jpg").getAbsolutePath();
        saveBitmap(bitmap, out);
        bitmap.recycle();
        return out;
    }

    /** Decodes the file scaled down to fit maxW×maxH (never up), turned by rotation degrees; null if it can't be read. */
    public Bitmap decodeScaled(String path, int maxW, int maxH, int rotation) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxW && options.outHeight / (options.inSampleSize * 2) >= maxH) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotation);
        if (scale == 1f && rotation == 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void saveBitmap(Bitmap bitmap, String path) {
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Renders the drawable at that size to a new file in the app folder; returns its path. */
    public String saveDrawable(Drawable drawable, Point size) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, size.x), Math.max(1, size.y), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        String path = new File(FileUtils.getAppDir(), FileUtils.newFileName()).getAbsolutePath();
        saveBitmap(bitmap, path);
        bitmap.recycle();
        return path;
    }

    /** The largest size of that width/height ratio inside bounds. */
    public static Point fitSize(float ratio, Point bounds) {
        if (bounds.x > bounds.y * ratio) {
            return new Point(Math.round(bounds.y * ratio), bounds.y);
        }
        return new Point(bounds.x, Math.round(bounds.x / ratio));
    }

    /**
     * Copies the Uri's bytes to a new file in the app's cache (outside the app folder, so that the editor resizes it);
     * returns its path, or null on failure.
     */
    public String copyToFile(Context context, Uri uri, String ext) {
        File file = new File(context.getCacheDir(), "IMG_" + FileUtils.getTimestamp() + ext);
        try {
            return FileUtils.save(context.getContentResolver().openInputStream(uri), file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
