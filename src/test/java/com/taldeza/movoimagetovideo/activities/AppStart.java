package com.taldeza.movoimagetovideo.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import com.taldeza.movoimagetovideo.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): -Dphotos=a.jpg,b.jpg go to the device's Pictures folder, the app starts from its launcher, picks
 * them, plays a little, and a PNG of the editor is written to -Dshot (target/editor.png).
 */
@RunWith(AppStart.Runner.class)
public class AppStart {
    /** Robolectric's native graphics library exists for x86_64 only; elsewhere the screen is drawn blank (LEGACY). */
    public static class Runner extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch");
            boolean x86 = arch.equals("amd64") || arch.equals("x86_64");
            System.setProperty("robolectric.graphicsMode", x86 ? "NATIVE" : "LEGACY");
            System.out.println("graphics: " + System.getProperty("robolectric.graphicsMode") + " on " + arch);
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void start() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String photo : System.getProperty("photos", "").split(",")) {
            if (!photo.isEmpty()) {
                FileUtils.copyFile(new File(photo), new File(pictures, new File(photo).getName()), false);
            }
        }
        PhotoToVideoActivity editor = Device.openEditor();
        Device.idle(1500);
        View screen = editor.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File(System.getProperty("shot", "target/editor.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("editor with " + editor.imageAdapter.getItemCount() + " photos; screenshot: " + out);
    }
}
