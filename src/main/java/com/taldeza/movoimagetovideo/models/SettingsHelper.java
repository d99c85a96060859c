/*
 * Lazily creates one shared instance around the "settings" preferences file, private to the app.
 */
package com.taldeza.movoimagetovideo.models;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds the app's SharedPreferences.
 */
public class SettingsHelper {
    private static SettingsHelper instance;
    public final SharedPreferences preferences;

    private SettingsHelper(Context context) {
        // Keeping only the application context stops the singleton from holding on to an activity.
        this.preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsHelper(context);
        }
        return instance;
    }
}
