// Stand-in for the uCrop library (not served by any registry): the calls this app makes, and a screen that writes the picture.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
    static final String EXTRA_INPUT = "ucrop.input", EXTRA_OUTPUT = "ucrop.output", EXTRA_MAX_W = "ucrop.maxW", EXTRA_MAX_H = "ucrop.maxH";
    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        this.intent.putExtra(EXTRA_INPUT, source).putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withMaxResultSize(int width, int height) {
        this.intent.putExtra(EXTRA_MAX_W, width).putExtra(EXTRA_MAX_H, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        this.intent.putExtras(options.bundle);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(this.intent.setClass(activity, UCropActivity.class), requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    /** The crop screen's look; the letters are the setters' names as the app calls them. */
    public static class Options {
        final Bundle bundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.bundle.putString("format", format.name());
        }

        public void setToolbarTitle(String title) {
            this.bundle.putString("title", title);
        }

        /** Toolbar colour. */
        public void a(int color) {
            this.bundle.putInt("toolbarColor", color);
        }

        /** Colour of the active control (the done button's background). */
        public void b(int color) {
            this.bundle.putInt("activeColor", color);
        }

        /** Status bar colour. */
        public void c(int color) {
            this.bundle.putInt("statusBarColor", color);
        }

        /** Colour of the toolbar's title. */
        public void d(int color) {
            this.bundle.putInt("titleColor", color);
        }

        /** Drawable of the cancel button. */
        public void e(int drawable) {
            this.bundle.putInt("cancelDrawable", drawable);
        }

        /** Drawable of the done button. */
        public void f(int drawable) {
            this.bundle.putInt("doneDrawable", drawable);
        }

        /** Background colour behind the picture. */
        public void g(int color) {
            this.bundle.putInt("backgroundColor", color);
        }
    }
}
