/*
 * Decodes a GIF on the JVM into fully composited frames that Fresco's animation code can play.
 * decode reads the stream and per-frame metadata through ImageIO and draws each frame at its
 * offset onto a single ARGB canvas that is never cleared. After each frame it copies the whole
 * canvas into an int array, with that frame's delay in ms. Frames then presents every frame as
 * full size, unblended and not disposed, so Fresco only copies each stored picture into its bitmap
 * and never composites anything itself.
 */
package com.raltania.fmplayer_tablet;

import android.graphics.Bitmap;

import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.QualityInfo;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;

/**
 * Host stand-in for Fresco's native GIF decoder (giflib ships only as an Android .so, which the JVM cannot load):
 * the JDK's ImageIO reads the frames and their delays, each frame drawn over the one before, and Fresco's own
 * animation code plays them as it plays a decoded GIF on a device. TestFmApplication registers it for GIF.
 */
final class HostGifDecoder implements ImageDecoder {
    @Override
    public CloseableImage decode(EncodedImage encoded, int length, QualityInfo quality, ImageDecodeOptions options) {
        // The length, quality and options arguments are not used; try-with-resources closes both
        // streams whatever happens.
        try (InputStream in = encoded.getInputStream(); ImageInputStream stream = ImageIO.createImageInputStream(in)) {
            // next() takes the first registered GIF reader; the JDK provides one.
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(stream);
            // The logical screen size from the stream metadata is the full picture size, inside
            // which smaller frames are placed.
            IIOMetadataNode screen = node(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            int width = Integer.parseInt(screen.getAttribute("logicalScreenWidth"));
            int height = Integer.parseInt(screen.getAttribute("logicalScreenHeight"));
            // One canvas serves all frames, and nothing clears it between them, so each stored
            // picture keeps earlier frames beneath the new one.
            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            List<int[]> frames = new ArrayList<>();
            List<Integer> delays = new ArrayList<>();
            // getNumImages(true) scans the whole stream, so n is the exact frame count before the
            // loop starts.
            for (int i = 0, n = reader.getNumImages(true); i < n; i++) {
                IIOMetadataNode tree = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode place = node(tree, "ImageDescriptor"), control = node(tree, "GraphicControlExtension");
                // Drawn at the frame's left and top offsets from its ImageDescriptor, so a partial
                // frame leaves the earlier pixels around it in place.
                canvas.getGraphics().drawImage(reader.read(i), Integer.parseInt(place.getAttribute("imageLeftPosition")),
                        Integer.parseInt(place.getAttribute("imageTopPosition")), null);
                // With a null array, getRGB allocates a new one each time, so later drawing on the
                // canvas does not change a stored frame.
                frames.add(canvas.getRGB(0, 0, width, height, null, 0, width));
                // GIF delays are in hundredths of a second: a delayTime of 5 becomes 50 ms, 0 or 1
                // is raised to 20 ms, and a frame with no GraphicControlExtension gets 100 ms.
                delays.add(control == null ? 100 : Math.max(20, Integer.parseInt(control.getAttribute("delayTime")) * 10));
            }
            return new CloseableAnimatedImage(AnimatedImageResult.forAnimatedImage(new Frames(width, height, frames, delays)));
        } catch (IOException e) {
            // decode declares no checked exceptions, so read failures leave it wrapped as
            // UncheckedIOException.
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns the first direct child with the given node name, or null; deeper nodes are not
     * searched.
     */
    private static IIOMetadataNode node(org.w3c.dom.Node tree, String name) {
        for (org.w3c.dom.Node child = tree.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeName().equals(name)) {
                return (IIOMetadataNode) child;
            }
        }
        return null;
    }

    /** The decoded frames, each the whole picture at that moment. */
    private static final class Frames implements AnimatedImage {
        private final int width, height;
        private final List<int[]> frames;
        /**
         * Durations in ms, in the same order as frames.
         */
        private final int[] delays;

        Frames(int width, int height, List<int[]> frames, List<Integer> delays) {
            this.width = width;
            this.height = height;
            this.frames = frames;
            // Unboxed once, so getDuration, getFrameDurations and getDurationMs work on a plain
            // array.
            this.delays = delays.stream().mapToInt(Integer::intValue).toArray();
        }

        @Override public void dispose() { }
        @Override public int getWidth() { return width; }
        @Override public int getHeight() { return height; }
        @Override public int getFrameCount() { return frames.size(); }
        /**
         * The sum of all delays: three frames of 100, 50 and 20 ms give 170.
         */
        @Override public int getDuration() { return java.util.Arrays.stream(delays).sum(); }
        /**
         * A copy is returned, so a caller who changes it cannot alter the stored delays.
         */
        @Override public int[] getFrameDurations() { return delays.clone(); }
        /**
         * Loops forever, whatever loop setting the file itself carries.
         */
        @Override public int getLoopCount() { return LOOP_COUNT_INFINITE; }
        @Override public boolean doesRenderSupportScaling() { return false; }
        /**
         * Four bytes per ARGB pixel in every frame: a 100 by 80 GIF with 10 frames counts 320 000
         * bytes.
         */
        @Override public int getSizeInBytes() { return frames.size() * width * height * 4; }

        @Override
        public AnimatedDrawableFrameInfo getFrameInfo(int frame) {
            // Each frame covers the whole image from 0,0 with no blending and no disposal, because
            // the stored pixels are already composited.
            return new AnimatedDrawableFrameInfo(frame, 0, 0, width, height, AnimatedDrawableFrameInfo.BlendOperation.NO_BLEND,
                    AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_DO_NOT);
        }

        @Override
        public AnimatedImageFrame getFrame(final int frame) {
            return new AnimatedImageFrame() {
                @Override public void dispose() { }
                // Copies the stored picture with stride width into the given bitmap; w and h are
                // ignored, so the bitmap must be at least width by height.
                @Override public void renderFrame(int w, int h, Bitmap bitmap) { bitmap.setPixels(frames.get(frame), 0, width, 0, 0, width, height); }
                @Override public int getDurationMs() { return delays[frame]; }
                @Override public int getWidth() { return width; }
                @Override public int getHeight() { return height; }
                @Override public int getXOffset() { return 0; }
                @Override public int getYOffset() { return 0; }
            };
        }
    }
}
