/*
 * Binds brand records to RecyclerView cards using the same item layout as CoverFlowAdapter, with
 * an optional highlight on the first card. Each holder looks up its child views once in its
 * constructor, and onBindViewHolder then loads cover and logo images sized from the screen and
 * fills the text fields. setData replaces the list and the highlight flag together and triggers a
 * full rebind, while getList hands back the list currently held.
 */
package com.raltania.fmplayer_tablet.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.gson.BrandJson;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowRecylerViewAdapter extends RecyclerView.Adapter<CoverFlowRecylerViewAdapter.CoverFlowViewHolder> {


    private Context context;
    private List<BrandJson> brands = new ArrayList<>(0);
    /**
     * When true, the card at position 0 gets the padding colour instead of white.
     */
    private boolean highlightFirst = false;

    /**
     * The given list is stored as is and may be null, in which case getItemCount reports 0.
     */
    public CoverFlowRecylerViewAdapter(Context context, List<BrandJson> data) {
        this.context = context;
        this.brands = data;
    }

    public void setData(List<BrandJson> data, boolean highlightFirst) {
        this.brands = data;
        this.highlightFirst = highlightFirst;
        // A full refresh, because both the list and the highlight may have changed.
        notifyDataSetChanged();
    }

    @Override
    public CoverFlowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coverflow, null);
        return new CoverFlowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CoverFlowViewHolder holder, int position) {

        int screenWidth = DeviceUtility.getScreenWidth(context);
        int screenHeight = DeviceUtility.getScreenHeight(context);

        // The cover is decoded at a quarter of the screen width and a third of its height, and the
        // logo at an eighth and a sixth: on 1920×1200 that is 480×400 and 240×200.
        FrescoUtil.loadImageWithResize(context, holder.coverImage, brands.get(position).coverPic, screenWidth / 4, screenHeight / 3);

        holder.descriptionView.setVisibility(TextUtils.isEmpty(brands.get(position).description) ? View.GONE : View.VISIBLE);
        holder.descriptionView.setText(brands.get(position).description);
        holder.nameView.setText(brands.get(position).name);
        holder.companyNameView.setText(brands.get(position).companyName);
        FrescoUtil.loadImageWithResize(context, holder.logoImage, brands.get(position).logo, screenWidth / 8, screenHeight / 6);

        // Both branches set a colour because holders are recycled; without the white reset, a card
        // reused from position 0 would stay highlighted.
        if (position == 0 && highlightFirst)
            holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.cover_padding_color));
        else
            holder.backgroundLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
    }

    @Override
    public int getItemCount() {
        return brands == null ? 0 : brands.size();
    }

    /**
     * Returns the held list itself, so changes made through it show after the next notify.
     */
    public List<BrandJson> getList() {
        return brands;
    }


    public static class CoverFlowViewHolder extends RecyclerView.ViewHolder {
        TextView descriptionView;
        TextView companyNameView;
        TextView nameView;
        SimpleDraweeView logoImage;
        SimpleDraweeView coverImage;
        LinearLayout backgroundLayout;

        CoverFlowViewHolder(View v) {
            super(v);
            backgroundLayout = (LinearLayout) v.findViewById(R.id.ll_background);
            descriptionView = (TextView) v.findViewById(R.id.tv_description);
            companyNameView = (TextView) v.findViewById(R.id.tv_company_name);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            coverImage = (SimpleDraweeView) v.findViewById(R.id.image);
            logoImage = (SimpleDraweeView) v.findViewById(R.id.logo);

        }
    }

}
