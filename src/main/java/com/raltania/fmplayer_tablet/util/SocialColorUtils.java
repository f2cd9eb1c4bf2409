/*
 * Chooses background images for the player screen in landscape or portrait layouts.
 * setPopBackground asynchronously extracts palette swatches from a bitmap and takes the first
 * swatch available in a fixed priority order. It maps that swatch's color to the nearest "pop"
 * image by numeric RGB distance and loads that resource into the view through FrescoUtil. With no
 * swatch, no usable bitmap or an exception, it loads a random pop image instead. The remaining
 * helpers pick a random "elegant" background and decode raw resources as RGB_565 bitmaps.
 */
package com.raltania.fmplayer_tablet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.graphics.Palette;

import com.raltania.fmplayer_tablet.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Random;

public class SocialColorUtils {

    /**
     * Sources for getElegantBackground's random pick: ten landscape and eight portrait images.
     */
    private static int[] landscapeBackgrounds = {R.mipmap.elegant_landscape_bg1, R.mipmap.elegant_landscape_bg2, R.mipmap.elegant_landscape_bg3, R.mipmap.elegant_landscape_bg4,
            R.mipmap.elegant_landscape_bg5, R.mipmap.elegant_landscape_bg6, R.mipmap.elegant_landscape_bg7, R.mipmap.elegant_landscape_bg8, R.mipmap.elegant_landscape_bg9,
            R.mipmap.elegant_landscape_bg10};
    private static int[] portraitBackgrounds = {R.mipmap.elegant_portrait_bg1, R.mipmap.elegant_portrait_bg2, R.mipmap.elegant_portrait_bg3, R.mipmap.elegant_portrait_bg4,
            R.mipmap.elegant_portrait_bg5, R.mipmap.elegant_portrait_bg6, R.mipmap.elegant_portrait_bg7, R.mipmap.elegant_portrait_bg8};

    // each entry: {drawable resource, representative RGB color}
    private static int[][] landscapePopColors = {{R.mipmap.pop_landscape_blue, 0x213645}, {R.mipmap.pop_landscape_brown, 0x7a2828},
            {R.mipmap.pop_landscape_green, 0x122f07}, {R.mipmap.pop_landscape_grey, 0x232526}, {R.mipmap.pop_landscape_orange, 0xbc1a06},
            {R.mipmap.pop_landscape_purple, 0x2e1437}};



    /**
     * Same colors in the same order as the landscape table, so a given swatch maps to the matching
     * color in either orientation.
     */
    private static int[][] portraitPopColors = {{R.mipmap.pop_portrait_blue, 0x213645}, {R.mipmap.pop_portrait_brown, 0x7a2828},
        {R.mipmap.pop_portrait_green, 0x122f07}, {R.mipmap.pop_portrait_grey, 0x232526}, {R.mipmap.pop_portrait_orange, 0xbc1a06},
        {R.mipmap.pop_portrait_purple, 0x2e1437}};


    public static void setPopBackground(final SimpleDraweeView iv, Bitmap bitmap, final boolean isLandscape) {
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
            	// The view is loaded only inside the listener, once palette generation has
            	// finished, not before this call returns.
            	Palette.generateAsync(bitmap, new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        Palette.Swatch vibrant = palette.getVibrantSwatch();
                        Palette.Swatch darkVibrant = palette.getDarkVibrantSwatch();
                        Palette.Swatch lightVibrant = palette.getLightVibrantSwatch();
                        Palette.Swatch muted = palette.getMutedSwatch();
                        Palette.Swatch darkMuted = palette.getDarkMutedSwatch();
                        Palette.Swatch lightMuted = palette.getLightMutedSwatch();
                        // Zero means no swatch produced a match, either because all six were null
                        // or because the lookup threw; it triggers the random fallback below.
                        int resId = 0;
                        try {
                            // Priority order: vibrant, dark vibrant, light vibrant, then muted,
                            // dark muted and light muted; only the first non-null swatch is used.
                            if (vibrant != null) {
                                resId = findClosestPopResource(vibrant.getRgb(), isLandscape);
                            } else if (darkVibrant != null) {
                                resId = findClosestPopResource(darkVibrant.getRgb(), isLandscape);
                            } else if (lightVibrant != null) {
                                resId = findClosestPopResource(lightVibrant.getRgb(), isLandscape);
                            } else if (muted != null) {
                                resId = findClosestPopResource(muted.getRgb(), isLandscape);
                            } else if (darkMuted != null) {
                                resId = findClosestPopResource(darkMuted.getRgb(), isLandscape);
                            } else if (lightMuted != null) {
                                resId = findClosestPopResource(lightMuted.getRgb(), isLandscape);
                            }
                        } catch (Exception e) {}
                        if (resId == 0) {
                            Random r = new Random();
                            int i = r.nextInt(isLandscape ? landscapePopColors.length : portraitPopColors.length);
                            resId = isLandscape ? landscapePopColors[i][0] : portraitPopColors[i][0];
                        }
                        FrescoUtil.loadDrawableResource(iv, resId);
                    }

                });
            } catch (Exception e) {
                // Reached if generateAsync itself throws; a random pop image is loaded at once
                // instead.
                Random r = new Random();
                int i = r.nextInt(isLandscape ? landscapePopColors.length : portraitPopColors.length);
                FrescoUtil.loadDrawableResource(iv, isLandscape ? landscapePopColors[i][0] : portraitPopColors[i][0]);
            }
        } else {
            // No bitmap, or a recycled one, so there is nothing to sample and a random pop image
            // is chosen.
            try {
                Random r = new Random();
                int i = r.nextInt(isLandscape ? landscapePopColors.length : portraitPopColors.length);
                FrescoUtil.loadDrawableResource(iv, isLandscape ? landscapePopColors[i][0] : portraitPopColors[i][0]);
            } catch (Exception e) {}
        }
    }

    /**
     * Distance is the absolute difference of the packed 24-bit color values, not a per-channel
     * measure. For 0x203040 the blue entry 0x213645 differs by 67077, grey 0x232526 by 193766 and
     * purple 0x2e1437 by 910327, so the blue image wins. Ties keep the earlier entry because the
     * comparison is strict.
     */
    private static int findClosestPopResource(long rgb, boolean isLandscape) {
        long minDistance = Long.MAX_VALUE;
        int closest = 0;
        // getRgb includes alpha in the top byte, and an opaque color widens to a negative long;
        // masking leaves only the RGB bits that the table colors use.
        rgb = rgb & 0xffffff;
        for (int i = 0; i < (isLandscape ? landscapePopColors.length : portraitPopColors.length); i++) {
            long distance = Math.abs((isLandscape ? landscapePopColors[i][1] : portraitPopColors[i][1]) - rgb);
            if (distance < minDistance) {
                minDistance = distance;
                closest = i;
            }
        }
        return isLandscape ? landscapePopColors[closest][0] : portraitPopColors[closest][0];
    }

    /**
     * A fresh Random on each call gives a uniform pick among the backgrounds for that orientation.
     */
    public static int getElegantBackground(boolean isLandscape) {
        Random r = new Random();
        int i = r.nextInt(isLandscape ? landscapeBackgrounds.length : portraitBackgrounds.length);
        return isLandscape ? landscapeBackgrounds[i] : portraitBackgrounds[i];
    }

    /**
     * Decodes as RGB_565 (two bytes per pixel, no alpha) with the purgeable/input-shareable flags
     * set, then wraps the result so it repeats vertically when drawn into a taller area.
     */
    public static BitmapDrawable readDrawableFromStream(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTileModeY(Shader.TileMode.REPEAT);
        return bd;
    }

    /**
     * Same decode options as readDrawableFromStream, returning the bare bitmap without tiling.
     */
    public static Bitmap readBitMapFromStream(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
    }
   
}
