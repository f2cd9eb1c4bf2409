/*
 * Shows playlist entries in a RecyclerView, each with its name and a rounded-square letter icon
 * drawn with TextDrawable, and forwards taps on a row to an optional listener. An optional
 * selected row is drawn with inverted colours: the icon's fill and text colours swap between the
 * two states, and the row background changes. setData replaces the list and redraws all rows; only
 * the three-argument form touches the selection.
 */
package com.raltania.fmplayer_tablet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.gson.PlaylistItemJson;
import com.amulyakhare.textdrawable.TextDrawable;

import java.util.List;

public class PlaylistRecyclerViewAdapter extends RecyclerView.Adapter<PlaylistRecyclerViewAdapter.ViewHolder> {

    private List<PlaylistItemJson> items;
    private LayoutInflater inflater;
    private Context context;

    private ItemClickListener itemClickListener;
    private int selectedPosition;
    /**
     * False by default, so no row is highlighted until setData is called with a selection.
     */
    private boolean hasSelection;

    public PlaylistRecyclerViewAdapter(Context context, List<PlaylistItemJson> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setData(List<PlaylistItemJson> items, boolean hasSelection, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.hasSelection = hasSelection;
        notifyDataSetChanged();
    }

    /**
     * Keeps the current selection settings.
     */
    public void setData(List<PlaylistItemJson> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.playlist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlaylistItemJson item = items.get(position);
        holder.titleView.setText(item.name);
        // The icon letter is the first character of the name in upper case, e.g. "jazz" gives "J";
        // a null or empty name falls back to "P".
        String iconText = "P";
        if (!TextUtils.isEmpty(item.name)) iconText = item.name.substring(0, 1).toUpperCase();
        if (hasSelection && position == selectedPosition) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.playlist_item_text_color));

            // Selected icon: text in the selected background colour on a fill of the item text
            // colour, with corner radius 5; there is no fontSize call, so the size is left to
            // TextDrawable's default.
            TextDrawable textDrawable = TextDrawable.builder()
                    .beginConfig()
                    .withBorder(0)
                    .textColor(context.getResources().getColor(R.color.playlist_item_bg_select_color))
                    .endConfig()
                    .buildRoundRect(iconText, context.getResources().getColor(R.color.playlist_item_text_color), 5);

                holder.iconView.setImageDrawable(textDrawable);

            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.playlist_item_bg_select_color));
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.playlist_item_bg_select_color));
            // The normal icon reverses those two colours and sets an explicit font size from the
            // dimension resource.
            TextDrawable textDrawable = TextDrawable.builder()
                    .beginConfig()
                    .withBorder(0)
                    .fontSize(context.getResources().getDimensionPixelSize(R.dimen.playlist_item_text_size))
                    .textColor(context.getResources().getColor(R.color.playlist_item_text_color))
                    .endConfig()
                    .buildRoundRect(iconText, context.getResources().getColor(R.color.playlist_item_bg_select_color), 5);

            holder.iconView.setImageDrawable(textDrawable);

            // The background is set in both branches because holders are recycled.
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.playlist_item_bg_color));
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Callers must pass a position in 0..size-1; otherwise List.get throws
     * IndexOutOfBoundsException.
     */
    public PlaylistItemJson getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Non-static, so clicks read the adapter's current listener, and taps with no listener set are
     * ignored.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View itemLayout;
        TextView titleView;
        ImageView iconView;

        ViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.ll_playlist_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_playlist_item);
            iconView = (ImageView) itemView.findViewById(R.id.iv_header);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
