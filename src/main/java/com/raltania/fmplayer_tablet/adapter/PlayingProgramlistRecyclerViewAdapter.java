/*
 * Shows program entries in a RecyclerView with at most one highlighted row and forwards row taps
 * to an optional listener. The selection is kept as a position plus an on/off flag; the setData
 * overloads replace the list and refresh all rows, and each updates only the selection fields it
 * takes. Binding sets the icon, text colour and background for the selected or normal state on
 * every call. Clicks reach the listener through the inner ViewHolder, which reads the adapter's
 * listener field.
 */
package com.raltania.fmplayer_tablet.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.obj.WidgetData;

import java.util.List;

public class PlayingProgramlistRecyclerViewAdapter extends RecyclerView.Adapter<PlayingProgramlistRecyclerViewAdapter.ViewHolder> {

    private List<WidgetData> items;
    private LayoutInflater inflater;
    private Context context;

    private ItemClickListener itemClickListener;
    /**
     * Defaults to 0, and hasSelection to true, so the first row is highlighted until a setData
     * call says otherwise.
     */
    private int selectedPosition;
    private boolean hasSelection = true;

    public PlayingProgramlistRecyclerViewAdapter(Context context, List<WidgetData> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Changes the position but keeps the current hasSelection flag.
     */
    public void setData(List<WidgetData> items, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setData(List<WidgetData> items, boolean hasSelection, int selectedPosition) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.hasSelection = hasSelection;
        notifyDataSetChanged();
    }

    /**
     * Keeps the previous selection position and flag, so if the new list is shorter than that
     * position, no row is highlighted.
     */
    public void setData(List<WidgetData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.playing_program_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WidgetData item = items.get(position);
        holder.titleView.setText(item.name);
        // Both branches set all three attributes, since a recycled holder would otherwise keep the
        // last row's highlight.
        if (hasSelection && position == selectedPosition) {
            holder.iconView.setImageResource(WidgetData.getImageResource(item, true));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.playing_program_item_text_select_color));
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.playing_program_item_bg_select_color));
        } else {
            holder.iconView.setImageResource(WidgetData.getImageResource(item, false));
            holder.titleView.setTextColor(context.getResources().getColor(R.color.playing_program_item_text_color));
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.playing_program_item_bg_color));
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public WidgetData getItem(int position) {
        // Returns null instead of throwing for a null or empty list and for any position outside
        // 0..size-1, including the -1 that RecyclerView reports for a row no longer bound.
        if (items == null || items.size() <= 0 || position < 0 || position >= items.size())
            return null;

        return items.get(position);
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Non-static, so the click handler reads the adapter's current itemClickListener at click
     * time; a listener set after the holders exist still takes effect.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View itemLayout;
        TextView titleView;
        ImageView iconView;

        ViewHolder(View itemView) {
            super(itemView);

            itemLayout = itemView.findViewById(R.id.ll_playing_program_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_playing_program_item);
            iconView = (ImageView) itemView.findViewById(R.id.iv_header);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current place in the adapter, which the listener
            // can pass to getItem.
            if (itemClickListener != null)
                itemClickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
