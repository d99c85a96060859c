/*
 * Builds each swatch in code as a square FrameLayout whose padding leaves a border around a child
 * View filled with the colour. The frame's own background is the accent colour on the selected
 * position and 0 elsewhere, so the padding band serves as the selection border. A tap moves the
 * selection, rebinds all rows and then hands the colour int to the listener.
 */
package com.taldeza.movoimagetovideo.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.listeners.ItemClickListener;

/**
 * Colour swatches; a tap gives the colour value itself and marks it selected.
 */
public class ColorsListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public enum Shape {
        RECT
    }

    private final Context context;
    private final int[] colors;
    private final ItemClickListener listener;
    /**
     * Index into colors, taken as given; a value outside the range highlights nothing.
     */
    private int selectedPosition;

    public ColorsListAdapter2(Context context, Shape shape, int[] colors, int selected, ItemClickListener listener) {
        this.context = context;
        this.colors = colors;
        this.selectedPosition = selected;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(this.context);
        // Tiles are squares the height of the list; before layout the list reports height 0, so 40
        // px is used instead.
        int size = parent.getHeight() > 0 ? parent.getHeight() : 40;
        frame.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        frame.setPadding(4, 4, 4, 4);
        frame.addView(new View(this.context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.getChildAt(0).setBackgroundColor(this.colors[position]);
        // 0 is fully transparent, which hides the border on unselected swatches.
        frame.setBackgroundColor(position == this.selectedPosition ? ContextCompat.getColor(this.context, R.color.colorAccent) : 0);
        frame.setOnClickListener(v -> {
            // The position is read at tap time, because the one bound earlier can be stale after
            // the list changes.
            int tapped = holder.getAdapterPosition();
            setSelectedPosition(tapped);
            this.listener.onItemClick(this.colors[tapped]);
        });
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }
}
