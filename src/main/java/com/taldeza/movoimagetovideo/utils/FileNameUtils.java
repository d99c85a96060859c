package com.taldeza.movoimagetovideo.utils;

import android.content.Context;
import android.util.TypedValue;

import java.io.File;

public class FileNameUtils {
    /**
     * Writes a raw resource to dir/name, keeping the resource's extension; returns the file's path, or null on failure.
     */
    public static String copyRawToFile(Context context, int rawId, String dir, String name) {
        TypedValue value = new TypedValue();
        context.getResources().getValue(rawId, value, true);
        String resPath = value.string.toString();
        File file = new File(dir, name + resPath.substring(resPath.lastIndexOf('.')));
        return FileUtils.save(context.getResources().openRawResource(rawId), file);
    }

    /** A new audio file path in dir whose name ends with the suffix. */
    public static String buildPath(String dir, String suffix) {
        return new File(dir, "Audio_" + FileUtils.getTimestamp() + suffix).getAbsolutePath();
    }
}
