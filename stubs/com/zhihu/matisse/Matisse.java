// Stand-in for the Matisse photo picker library (not served by any registry): the calls this app makes.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.List;

public class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    private final Activity activity;
    private int maxSelectable = 1;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public Matisse maxSelectable(int max) {
        this.maxSelectable = max;
        return this;
    }

    public void forResult(int requestCode) {
        this.activity.startActivityForResult(new Intent(this.activity, MatisseActivity.class).putExtra("max", this.maxSelectable), requestCode);
    }

    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
    }
}
