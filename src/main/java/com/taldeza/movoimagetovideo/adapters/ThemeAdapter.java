/*
 * Shows each ThemeItem as an item_tile with its icon and label. Unlike the other tile adapters it
 * sets no width and keeps no selection. A tap gives the listener the row's current position, and
 * the listener must index the same themes list to find the ThemeItem.
 */
package com.taldeza.movoimagetovideo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.listeners.ItemClickListener;
import com.taldeza.movoimagetovideo.models.ThemeItem;

import java.util.List;

/**
 * The themes; a tap gives the Integer position.
 */
public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ThemeItem> themes;
    private final ItemClickListener listener;

    public ThemeAdapter(Context context, List<ThemeItem> themes, ItemClickListener listener) {
        this.context = context;
        this.themes = themes;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_tile, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ThemeItem theme = this.themes.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageResource(theme.icon);
        ((TextView) holder.itemView.findViewById(R.id.tv_label)).setText(theme.label);
        // The int position is boxed to an Integer for onItemClick(Object).
        holder.itemView.setOnClickListener(v -> this.listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return this.themes.size();
    }
}
