/*
 * One shared manager keeps at most one waiting callback. requestPermissions calls onGranted at
 * once when every permission is already held. Otherwise it stores the callback and asks the system
 * for the whole array, and the activity must forward its onRequestPermissionsResult here for the
 * callback to run. A second request made before the answer replaces the stored callback.
 */
package com.taldeza.movoimagetovideo.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {
    private static PermissionManager instance;
    private PermissionCallback pendingCallback;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The callback waits for the system's answer in onRequestPermissionsResult.
                this.pendingCallback = callback;
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
        callback.onGranted();
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // Clearing the field first means each stored callback runs at most once; a result with
        // nothing waiting is ignored.
        PermissionCallback callback = this.pendingCallback;
        if (callback == null) {
            return;
        }
        this.pendingCallback = null;
        for (int i = 0; i < permissions.length; i++) {
            // An empty or short grantResults, as when the request is cancelled, counts as a denial
            // of the first permission without a result.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }
}
