/*
 * Binds MusicTrack entries to item_tile views, each forced to itemSizePx wide. Position 0 gets the
 * add-music icon and, once its path is set, shows that file's name instead of its own name.
 * selectedPosition only changes the background colour. The caller sets it and the list through the
 * two setters, and each setter rebinds every row. No click handling is attached here.
 */
package com.taldeza.movoimagetovideo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.models.MusicTrack;

import java.io.File;
import java.util.List;

/**
 * The music tracks, as square tiles; taps are read by a RecyclerItemClickListener.
 */
public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final int itemSizePx;
    private List<MusicTrack> tracks;
    /**
     * -1 means no row is highlighted.
     */
    private int selectedPosition = -1;

    public AudioListAdapter(Context context, List<MusicTrack> tracks, int itemSizePx) {
        this.context = context;
        this.tracks = tracks;
        this.itemSizePx = itemSizePx;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Rebinding all rows clears the old highlight as well as drawing the new one.
        notifyDataSetChanged();
    }

    public void setTracks(List<MusicTrack> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_tile, parent, false)) {
        };
        // Only the width comes from itemSizePx; the height stays as item_tile's layout sets it.
        holder.itemView.getLayoutParams().width = this.itemSizePx;
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicTrack track = this.tracks.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageResource(position == 0 ? R.drawable.ic_add_music : R.drawable.ic_music);
        // The device entry shows the name of the file last picked through it.
        ((TextView) holder.itemView.findViewById(R.id.tv_label)).setText(position == 0 && track.path != null ? new File(track.path).getName() : track.name);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, position == this.selectedPosition ? R.color.catSelectedBg : R.color.transparent));
    }

    @Override
    public int getItemCount() {
        return this.tracks.size();
    }
}
