/*
 * Shows each ThemeItem.AspectRatio as an item_tile with the crop icon and a text label derived
 * from the enum name. Tiles are forced to itemSizePx wide. There is no selection state: a tap only
 * passes the ratio at the tapped position to the listener.
 */
package com.taldeza.movoimagetovideo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taldeza.movoimagetovideo.R;
import com.taldeza.movoimagetovideo.listeners.ItemClickListener;
import com.taldeza.movoimagetovideo.models.ThemeItem;

import java.util.List;

/**
 * The aspect ratios; a tap gives the AspectRatio.
 */
public class CropRatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<ThemeItem.AspectRatio> ratios;
    private final int itemSizePx;
    private final ItemClickListener listener;

    public CropRatioAdapter(Context context, List<ThemeItem.AspectRatio> ratios, int itemSizePx, ItemClickListener listener) {
        this.context = context;
        this.ratios = ratios;
        this.itemSizePx = itemSizePx;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_tile, parent, false)) {
        };
        // Only the width is set; the height comes from item_tile's layout.
        holder.itemView.getLayoutParams().width = this.itemSizePx;
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Labels are built from the enum name, so RATIO_3by4 becomes 3:4; a new constant needs the
        // RATIO_<w>by<h> form to read well.
        ThemeItem.AspectRatio ratio = this.ratios.get(position);
        ((ImageView) holder.itemView.findViewById(R.id.iv_icon)).setImageResource(R.drawable.ic_crop);
        // SQUARE shows as 1:1, RATIO_16by9 as 16:9.
        ((TextView) holder.itemView.findViewById(R.id.tv_label)).setText(ratio == ThemeItem.AspectRatio.SQUARE ? "1:1"
                : ratio.name().replace("RATIO_", "").replace("by", ":"));
        // The ratio is looked up again at tap time by the holder's current position, not captured
        // at bind time.
        holder.itemView.setOnClickListener(v -> this.listener.onItemClick(this.ratios.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return this.ratios.size();
    }
}
