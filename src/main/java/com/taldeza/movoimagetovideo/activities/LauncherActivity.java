/*
 * Starts the app by asking PermissionManager for storage read and write access. Once both are
 * granted it calls DisplayUtils.pickImages with request code 23; a denial finishes the activity.
 * The picker's answer comes back to onActivityResult, which copies each picked Uri to a .jpg file
 * through ImageUtils and starts PhotoToVideoActivity with the copies' paths.
 * onRequestPermissionsResult must forward the system's answer to PermissionManager, because that
 * is what runs the waiting callback.
 */
package com.taldeza.movoimagetovideo.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taldeza.movoimagetovideo.permissions.PermissionCallback;
import com.taldeza.movoimagetovideo.permissions.PermissionManager;
import com.taldeza.movoimagetovideo.utils.DisplayUtils;
import com.taldeza.movoimagetovideo.utils.ImageUtils;
import com.zhihu.matisse.Matisse;

import java.util.ArrayList;

/**
 * The start: asks for storage, opens the photo picker and opens the editor with copies of the picked photos.
 */
public class LauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If both permissions are already held, the callback runs at once inside onCreate;
        // otherwise it runs later, from onRequestPermissionsResult.
        PermissionManager.getInstance().requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                DisplayUtils.getInstance().pickImages(LauncherActivity.this, 200, 23);
            }

            @Override
            public void onDenied(String permission) {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 23 && resultCode == RESULT_OK) {
            ArrayList<String> paths = new ArrayList<>();
            // Later screens such as MainActivity overwrite photos by file path, so each picked Uri
            // is first turned into a copy on disk.
            for (Uri uri : Matisse.obtainResult(data)) {
                paths.add(ImageUtils.getInstance().copyToFile(this, uri, ".jpg"));
            }
            Bundle bundle = new Bundle();
            // Paths go inside a Bundle under "bundle", the same shape SwapAndEditActivity reads
            // and returns.
            bundle.putStringArrayList("SELECTED_IMAGES", paths);
            startActivity(new Intent(this, PhotoToVideoActivity.class).putExtra("bundle", bundle));
        }
        // This runs on every result, so a cancelled pick or a different request code also closes
        // this screen.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }
}
