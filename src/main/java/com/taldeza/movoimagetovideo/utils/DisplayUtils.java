/*
 * Keeps one lazily made shared instance with two helpers: one turns dp into whole pixels by the
 * screen's density, and one starts the Matisse picker for a result.
 */
package com.taldeza.movoimagetovideo.utils;

import android.app.Activity;
import android.content.Context;

import com.zhihu.matisse.Matisse;

public class DisplayUtils {
    private static DisplayUtils instance;

    public static synchronized DisplayUtils getInstance() {
        if (instance == null) {
            instance = new DisplayUtils();
        }
        return instance;
    }

    public int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.625 is 26.25, which gives 26 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Opens the photo picker; the picked Uris come back to onActivityResult (Matisse.obtainResult). */
    public void pickImages(Activity activity, int max, int requestCode) {
        Matisse.from(activity).maxSelectable(max).forResult(requestCode);
    }
}
