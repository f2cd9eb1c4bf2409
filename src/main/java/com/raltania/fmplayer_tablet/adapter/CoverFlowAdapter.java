/*
 * Feeds a list of brand records into an AdapterView as cover cards, each with a resized cover
 * image, a logo, a name, a company name and an optional description. Rows are inflated once and
 * reused through an ItemViewHolder kept in the view's tag, so getView looks up child views only
 * when convertView is null. The adapter keeps the list reference it is given and reads it on every
 * call.
 */
package com.raltania.fmplayer_tablet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.gson.BrandJson;
import com.raltania.fmplayer_tablet.util.DeviceUtility;
import com.raltania.fmplayer_tablet.util.FrescoUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class CoverFlowAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts as an empty list so getCount returns 0 before any data is set.
     */
    private List<BrandJson> brands = new ArrayList<>(0);


    public CoverFlowAdapter(Context context) {
        this.context = context;
    }

    public CoverFlowAdapter(Context context, List<BrandJson> brands) {
        this.context = context;
        this.brands = brands;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the view to redraw
     * with the new list.
     */
    public void setData(List<BrandJson> data) {
        this.brands = data;
    }

    @Override
    public int getCount() {
        return brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when the list is reordered.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated only for a fresh row; reused rows already carry their holder in the tag.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_coverflow, null);

            ItemViewHolder holder = new ItemViewHolder();
            holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_description);
            holder.companyNameView = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.coverImage = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.logoImage = (SimpleDraweeView) convertView.findViewById(R.id.logo);
            convertView.setTag(holder);
        }

        ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
        // The cover is decoded at a third of the screen in each dimension, e.g. 640×400 on a
        // 1920×1200 screen.
        int screenWidth = DeviceUtility.getScreenWidth(context);
        int screenHeight = DeviceUtility.getScreenHeight(context);
        FrescoUtil.loadImageWithResize(context, holder.coverImage, brands.get(position).coverPic, screenWidth / 3, screenHeight / 3);

        // Every field, including the description's visibility, is set on each call, so a reused
        // row never keeps values from its previous item.
        holder.descriptionView.setVisibility(TextUtils.isEmpty(brands.get(position).description) ? View.GONE : View.VISIBLE);
        holder.descriptionView.setText(brands.get(position).description);
        holder.nameView.setText(brands.get(position).name);
        holder.companyNameView.setText(brands.get(position).companyName);
        FrescoUtil.loadSocialImageIcon(holder.logoImage, brands.get(position).logo, 0);

        return convertView;
    }

    static class ItemViewHolder {
        public TextView descriptionView;
        public TextView companyNameView;
        public TextView nameView;
        public SimpleDraweeView logoImage;
        public SimpleDraweeView coverImage;
    }
}
