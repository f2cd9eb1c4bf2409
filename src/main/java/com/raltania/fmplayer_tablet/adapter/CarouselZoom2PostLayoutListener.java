/*
 * Post-layout hook for a carousel that scales each item by its distance from the center and shifts
 * it along the carousel axis by half the size it lost, in the direction of its offset's sign.
 */
package com.raltania.fmplayer_tablet.adapter;

import android.support.annotation.NonNull;
import android.view.View;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.ItemTransformation;

public class CarouselZoom2PostLayoutListener implements CarouselLayoutManager.PostLayoutListener {
    @Override
    public ItemTransformation transformChild(@NonNull final View child, final float itemPositionToCenterDiff, final int orientation) {
        final float scale = calculateScale(Math.abs(itemPositionToCenterDiff));
        float dX = 0.0F;
        float dY = 0.0F;

        // VERTICAL shifts along Y, anything else along X. The shift is half the lost size,
        // e.g. height 200 at scale 0.675 moves 32.5 px.
        if (CarouselLayoutManager.VERTICAL == orientation) {
            dY = child.getMeasuredHeight() * (1 - scale) / 2 * Math.signum(itemPositionToCenterDiff);
        } else {
            dX = child.getMeasuredWidth() * (1 - scale) / 2 * Math.signum(itemPositionToCenterDiff);
        }
        return new ItemTransformation(scale, scale, dX, dY);
    }

    /**
     * Scale for a distance x in item positions is 1.5 at x == 0, otherwise 1.5 × 0.9 × (1 − x/10),
     * e.g. 1.215 at 1, 1.08 at 2, 0.675 at 5 and 0 at 10.
     */
    private float calculateScale(float x) {
        final float deltaScale = 0.9f;
        float scale = 1.5f;
        scale = x > 0 ? scale * ((1 - x / 10) * deltaScale) : scale;
        return scale;
    }
}
