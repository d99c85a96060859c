/*
 * Shows each drawable id in textures as a square ImageView built in code and stretched with
 * FIT_XY. The selected texture shows the accent background through its 4 px padding, and the
 * others show 0, which is transparent. A tap moves the selection, rebinds all rows and hands the
 * listener the position rather than the drawable id. The caller then looks the texture up in its
 * own list.
 */
package com.taldeza.movoimagetovideo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.listeners.ItemClickListener;

import java.util.List;

/**
 * The background textures; a tap gives the Integer position and marks it selected.
 */
public class TextureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Integer> textures;
    private final ItemClickListener listener;
    /**
     * -1 means no texture starts out selected.
     */
    private int selectedPosition = -1;

    public TextureAdapter(Context context, List<Integer> textures, ItemClickListener listener) {
        this.context = context;
        this.textures = textures;
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(this.context);
        // Square at the list's height, or 40 px while the list is not yet laid out and reports 0.
        int size = parent.getHeight() > 0 ? parent.getHeight() : 40;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        view.setPadding(4, 4, 4, 4);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView view = (ImageView) holder.itemView;
        view.setImageResource(this.textures.get(position));
        view.setBackgroundColor(position == this.selectedPosition ? ContextCompat.getColor(this.context, R.color.colorAccent) : 0);
        view.setOnClickListener(v -> {
            int tapped = holder.getAdapterPosition();
            setSelectedPosition(tapped);
            this.listener.onItemClick(tapped);
        });
    }

    @Override
    public int getItemCount() {
        return this.textures.size();
    }
}
