/*
 * Image helpers that choose a decode sample size, scale a bitmap to a given width and render text
 * as a QR code bitmap. computeSampleSize rounds the raw ratio that calculateSampleRatio derives
 * from the source dimensions in BitmapFactory.Options. The QR helper takes its output size from a
 * dimension resource.
 */
package com.raltania.fmplayer_tablet.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.raltania.fmplayer_tablet.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class ImageUtility {

    public static final int MAX_NUM_PIXELS = 162201600;

    /**
     * targetedHeight acts as a pixel budget and targetedWidth as a side length, and -1 leaves
     * either one unset. For a 4000x3000 source with width 500 and budget 1,000,000, upperBound is
     * ceil(sqrt(12)) = 4 and lowerBound is min(8, 6) = 6. Since 6 >= 4 and the width is set, 6 is
     * returned. When lowerBound falls below upperBound, upperBound wins. With both unset, the
     * result is 1.
     */
    private static int calculateSampleRatio(BitmapFactory.Options options, int targetedWidth, int targetedHeight) {
        double width = options.outWidth;
        double height = options.outHeight;
        int upperBound = (targetedHeight == -1) ? 1 : (int) Math.ceil(Math.sqrt(width * height / targetedHeight));
        int lowerBound = (targetedWidth == -1) ? 128 : (int) Math.min(Math.floor(width / targetedWidth), Math.floor(height / targetedWidth));

        if (lowerBound >= upperBound) {
            if (targetedHeight == -1 && targetedWidth == -1)
                return 1;
            else if (targetedWidth == -1)
                return upperBound;
            else
                return lowerBound;
        }
        return upperBound;
    }

    public static int computeSampleSize(BitmapFactory.Options options, int targetedWidth, int targetedHeight) {
        int initialSize = calculateSampleRatio(options, targetedWidth, targetedHeight);
        int roundedSize;
        // Ratios up to 8 round up to a power of two, so 6 becomes 8; larger ratios round up to a
        // multiple of 8, so 10 becomes 16.
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * 有限缩放bitmap
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int newWidth = w;
        // The new height keeps the source aspect ratio using integer division; for example,
        // 800x600 scaled to width 400 gives a height of 300 and a scale of 0.5 on both axes.
        int newHeight = height * w / width;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the Bitmap
        matrix.postScale(((float)newWidth) / width, ((float)newHeight)/height);
        // recreate the new Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
    }

    public static Bitmap generateQrCode(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            Bitmap bitmap = null;

            String httpUrl = text.trim();
            if (!URLUtil.isNetworkUrl(httpUrl)) {
                httpUrl = "http://" + httpUrl;
            }

            // create bitmap
            Resources mResources = context.getResources();
            int dimens = mResources.getDimensionPixelSize(R.dimen.action_view_barcode_size);

            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // Uses the highest error-correction level and UTF-8 content, with no quiet-zone margin
            // around the modules.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

            hints.put(EncodeHintType.MARGIN, 0);
            try {
                BitMatrix encode = new MultiFormatWriter().encode(httpUrl, BarcodeFormat.QR_CODE, dimens, dimens, hints);
                int width = encode.getWidth();
                int height = encode.getHeight();
                // Each set module becomes a black pixel and each clear module a white one, filled
                // row by row at index y * width + x.
                int[] pixels = new int[width * height];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        if (encode.get(x, y)) {
                            pixels[y * width + x] = Color.BLACK;//0xff000000
                        } else {
                            pixels[y * width + x] = Color.WHITE;
                        }
                    }
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            return bitmap;
        }
    }
}
