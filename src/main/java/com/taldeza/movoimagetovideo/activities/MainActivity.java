/*
 * Decodes the photo at the path in extra "SELECTED_IMAGES", scaled to fit 1024 by 1024, and lists
 * effects whose rule strings come from effect_rules in the same order as the rows. A row tap runs
 * that rule through CGENativeLibrary and keeps the output in filtered, which done later saves to
 * the same path.
 */
package com.taldeza.movoimagetovideo.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.utils.ImageUtils;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * The one-photo effects screen. Extra "SELECTED_IMAGES" is the path of a copy; done writes the chosen effect over it and
 * returns RESULT_OK, back returns RESULT_CANCELED.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Decoded once in onCreate and never replaced, so effects never stack on one another.
     */
    private Bitmap original;
    /**
     * Null until a row is tapped; after that it holds the last effect shown.
     */
    private Bitmap filtered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final String path = getIntent().getStringExtra("SELECTED_IMAGES");
        final ImageView photo = findViewById(R.id.iv_photo);
        this.original = ImageUtils.getInstance().decodeScaled(path, 1024, 1024, 0);
        photo.setImageBitmap(this.original);
        final String[] rules = getResources().getStringArray(R.array.effect_rules);
        ((ListView) findViewById(R.id.lv_effects)).setOnItemClickListener((parent, view, position, id) -> {
            // Each effect starts again from the original picture.
            this.filtered = CGENativeLibrary.filterImage_MultipleEffects(this.original.copy(Bitmap.Config.ARGB_8888, true), rules[position], 1.0f);
            photo.setImageBitmap(this.filtered);
        });
        findViewById(R.id.ib_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.ib_done).setOnClickListener(v -> {
            // With no effect chosen the file is left as it was, yet the caller still gets
            // RESULT_OK.
            if (this.filtered != null) {
                ImageUtils.getInstance().saveBitmap(this.filtered, path);
            }
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
