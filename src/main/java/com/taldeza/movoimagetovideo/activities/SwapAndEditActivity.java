/*
 * Works on its own copy of the incoming path list, so nothing reaches the caller until done.
 * Swapping is a two-tap state: firstSelected holds the first tapped position or -1, and the second
 * tap swaps the two entries and resets it. Removal also resets it, since a stored position may
 * point at a different photo once the list shrinks. Every change calls setImages, which redraws
 * all rows.
 */
package com.taldeza.movoimagetovideo.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.adapters.ImageAdapter;
import com.taldeza.movoimagetovideo.listeners.ImageActionListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Arranges the photos of extra "bundle"/"SELECTED_IMAGES": a tap on one photo and then on another swaps them, remove
 * removes; done returns RESULT_OK with the new list in the same form.
 */
public class SwapAndEditActivity extends AppCompatActivity {
    /**
     * A copy of the incoming list; the adapter is given this same object.
     */
    private ArrayList<String> images;
    private ImageAdapter adapter;
    /**
     * Position of the first tap of a pending swap, or -1 when none is pending.
     */
    private int firstSelected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swap_and_edit);
        this.images = new ArrayList<>(getIntent().getBundleExtra("bundle").getStringArrayList("SELECTED_IMAGES"));
        RecyclerView list = findViewById(R.id.rv_images);
        list.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new ImageAdapter(this, this.images, new ImageActionListener() {
            @Override
            public void onSelect(Object o) {
                int position = (Integer) o;
                if (SwapAndEditActivity.this.firstSelected == -1) {
                    SwapAndEditActivity.this.firstSelected = position;
                    return;
                }
                // Example: taps on 2 then 0 swap the paths at 0 and 2. Tapping the same row twice
                // swaps it with itself, which leaves the list unchanged but ends the pending swap.
                Collections.swap(SwapAndEditActivity.this.images, SwapAndEditActivity.this.firstSelected, position);
                SwapAndEditActivity.this.firstSelected = -1;
                SwapAndEditActivity.this.adapter.setImages(SwapAndEditActivity.this.images);
            }

            @Override
            public void onEdit(Object o) {
                // The row's edit button picks the photo for a swap too.
                onSelect(o);
            }

            @Override
            public void onRemove(Object o) {
                // intValue() selects remove(int index); passing the Integer itself would call
                // remove(Object) and look for an equal path instead.
                SwapAndEditActivity.this.images.remove(((Integer) o).intValue());
                SwapAndEditActivity.this.firstSelected = -1;
                SwapAndEditActivity.this.adapter.setImages(SwapAndEditActivity.this.images);
            }
        });
        list.setAdapter(this.adapter);
        findViewById(R.id.ib_done).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("SELECTED_IMAGES", this.images);
            setResult(RESULT_OK, new Intent().putExtra("bundle", bundle));
            finish();
        });
    }
}
