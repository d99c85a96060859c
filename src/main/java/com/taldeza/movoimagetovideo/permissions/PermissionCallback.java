/*
 * Result of one PermissionManager request: all granted, or the first refused.
 */
package com.taldeza.movoimagetovideo.permissions;

public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
