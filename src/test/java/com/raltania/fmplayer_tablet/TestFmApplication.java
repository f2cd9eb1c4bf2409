package com.raltania.fmplayer_tablet;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.animated.base.AnimatedDrawableFrameInfo;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.soloader.SoLoader;
import com.raltania.fmplayer_tablet.helper.FmPlayerHelper;
import com.raltania.fmplayer_tablet.util.Common;
import com.raltania.fmplayer_tablet.util.Preferences;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import okhttp3.OkHttpClient;

import org.w3c.dom.Element;

/**
 * Robolectric starts this instead of FmApplication (by name: "Test" + the manifest's class). It adapts only
 * the host: SoLoader in test mode (no .so files on the JVM) and Fresco re-initialised with native code
 * disabled, with FmApplication's own disk cache settings. Fresco decodes GIFs only in native code: here they are
 * read with ImageIO (size and frame delays, so an animation runs its loops; its frames draw nothing). Robolectric
 * keeps static fields from test to test, where a device starts each process afresh: the app's singletons are
 * cleared first.
 */
public class TestFmApplication extends FmApplication {
    @Override
    public void onCreate() {
        for (Class<?> type : new Class<?>[]{Preferences.class, FmPlayerHelper.class}) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, OkHttpImagePipelineConfigFactory.newBuilder(this, new OkHttpClient())
                .setMainDiskCacheConfig(DiskCacheConfig.newBuilder(this)
                        .setBaseDirectoryPath(new File(Common.project_dir)).setBaseDirectoryName("image").build())
                .setDownsampleEnabled(true)
                .setImageDecoderConfig(ImageDecoderConfig.newBuilder()
                        .overrideDecoder(DefaultImageFormats.GIF, (image, length, quality, options) -> gif(image)).build())
                .experiment().setNativeCodeDisabled(true)
                .build());
    }

    private static CloseableImage gif(EncodedImage image) {
        try (ImageInputStream in = ImageIO.createImageInputStream(image.getInputStream())) {
            ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
            reader.setInput(in);
            int[] delays = new int[reader.getNumImages(true)];
            for (int i = 0; i < delays.length; i++) {
                Element tree = (Element) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                Element control = (Element) tree.getElementsByTagName("GraphicControlExtension").item(0);
                delays[i] = control == null ? 100 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
            }
            return new CloseableAnimatedImage(AnimatedImageResult.forAnimatedImage(new Gif(reader.getWidth(0), reader.getHeight(0), delays)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private record Gif(int width, int height, int[] delays) implements AnimatedImage {
        public void dispose() {
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int[] getFrameDurations() {
            return delays;
        }

        public int getFrameCount() {
            return delays.length;
        }

        public int getDuration() {
            return Arrays.stream(delays).sum();
        }

        public int getLoopCount() {
            return LOOP_COUNT_INFINITE;
        }

        public AnimatedImageFrame getFrame(int frame) {
            return new AnimatedImageFrame() {
                public void dispose() {
                }

                public void renderFrame(int width, int height, android.graphics.Bitmap bitmap) {
                }

                public int getDurationMs() {
                    return delays[frame];
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }

                public int getXOffset() {
                    return 0;
                }

                public int getYOffset() {
                    return 0;
                }
            };
        }

        public boolean doesRenderSupportScaling() {
            return false;
        }

        public int getSizeInBytes() {
            return 0;
        }

        public AnimatedDrawableFrameInfo getFrameInfo(int frame) {
            return new AnimatedDrawableFrameInfo(frame, 0, 0, width, height,
                    AnimatedDrawableFrameInfo.BlendOperation.BLEND_WITH_PREVIOUS, AnimatedDrawableFrameInfo.DisposalMethod.DISPOSE_DO_NOT);
        }
    }
}
