package com.taldeza.movoimagetovideo.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static long lastTimestamp = 0;

    /** The app's working folder on external storage, made if missing. */
    public static String getAppDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), ".MovoImageToVideo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String newFileName() {
        return "IMG_" + getTimestamp() + ".jpg";
    }

    /** Milliseconds since the epoch, raised where needed so that no two calls give the same value. */
    public static synchronized String getTimestamp() {
        lastTimestamp = Math.max(lastTimestamp + 1, System.currentTimeMillis());
        return String.valueOf(lastTimestamp);
    }

    public static void copyFile(File from, File to, boolean deleteSource) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
        }
        if (deleteSource) {
            from.delete();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /** Writes the stream to the file and closes both; returns the file's path, or null on failure. */
    static String save(InputStream stream, File file) {
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Deletes the files in the folder; the folder stays. */
    public static void clearDirectory(String dir) {
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }
}
