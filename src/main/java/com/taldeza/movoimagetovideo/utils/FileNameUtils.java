package com.taldeza.movoimagetovideo.utils;

import android.content.Context;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileNameUtils {
    /**
     * Writes a raw resource to dir/name, keeping the resource's extension; returns the file's path, or null on failure.
     */
    public static String copyRawToFile(Context context, int rawId, String dir, String name) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(rawId, value, true);
        String resPath = value.string.toString();
        File file = new File(dir, name + resPath.substring(resPath.lastIndexOf('.')));
        try (InputStream in = context.getResources().openRawResource(rawId); OutputStream out = new FileOutputStream(file)) {
            FileUtils.copy(in, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A new audio file path in dir whose name ends with the suffix. */
    public static String buildPath(String dir, String suffix) {
        return new File(dir, "Audio_" + FileUtils.getTimestamp() + suffix).getAbsolutePath();
    }
}
