/*
 * Shows one row per file path, with a Glide-loaded, centre-cropped thumbnail and edit and remove
 * buttons. It holds no logic of its own: each click reports only the holder's current position to
 * the ImageActionListener. The listener's owner changes the list and calls setImages. The list
 * object is shared with the caller, so a change made in place still needs setImages to appear on
 * screen.
 */
package com.taldeza.movoimagetovideo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.listeners.ImageActionListener;

import java.io.File;
import java.util.ArrayList;

/**
 * A row per photo: a tap on the thumbnail selects it, the buttons edit or remove it; each gives the Integer position.
 */
public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final ImageActionListener listener;
    /**
     * May be null; getItemCount then reports no rows.
     */
    private ArrayList<String> images;

    public ImageAdapter(Context context, ArrayList<String> images, ImageActionListener listener) {
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    public void setImages(ArrayList<String> images) {
        // Rebinds every row, since a swap or a removal shifts several positions at once.
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_image, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Glide.with(this.context).load(this.images.get(position)).centerCrop()
                // A file written over (crop, effects) gets a new key, so its new picture shows.
                .signature(new ObjectKey(new File(this.images.get(position)).lastModified())).into((ImageView) holder.itemView.findViewById(R.id.iv_thumb));
        // getAdapterPosition is read at click time, so a row that moved since binding reports
        // where it is now.
        holder.itemView.findViewById(R.id.iv_thumb).setOnClickListener(v -> this.listener.onSelect(holder.getAdapterPosition()));
        holder.itemView.findViewById(R.id.ib_edit).setOnClickListener(v -> this.listener.onEdit(holder.getAdapterPosition()));
        holder.itemView.findViewById(R.id.ib_remove).setOnClickListener(v -> this.listener.onRemove(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return this.images == null ? 0 : this.images.size();
    }
}
