/*
 * Loads images through the Fresco pipeline into drawee views, plain image views and pop
 * backgrounds, and prefetches, checks and evicts cached copies by URL. Each network load first
 * records its URL as a DownloadImage row with the current time. It then builds an ImageRequest
 * whose resize target falls back to the screen size when no positive size is given. Bitmap loads
 * subscribe to a decoded-image data source whose callbacks run on the UI thread, while drawee
 * loads hand the request to a controller. Local resources are addressed by res-scheme URIs whose
 * path is the resource id.
 */
package com.raltania.fmplayer_tablet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.raltania.fmplayer_tablet.FmApplication;
import com.raltania.fmplayer_tablet.R;
import com.raltania.fmplayer_tablet.dbflow.DownloadImage;
import com.raltania.fmplayer_tablet.util.slf4j.Logs;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

import org.slf4j.Logger;

/**
 * 负责大小图片和运营图片加载的工具类
 */

public class FrescoUtil {

    private static final Logger logger = Logs.of(FrescoUtil.class);

    /**
     * Checks the bitmap memory cache first and falls back to the disk cache; an empty or null URL
     * is reported as not cached without touching the pipeline. The disk check is synchronous, so
     * it blocks the calling thread on disk access.
     */
    public static boolean isCached(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        if (imagePipeline.isInBitmapMemoryCache(Uri.parse(url))) {
            if (FmApplication.isDebugOn()) {
                logger.debug(" url: " + url + " isCached in memory cache: " + true);
            }
            return true;
        } else if (imagePipeline.isInDiskCacheSync(Uri.parse(url))) {
            if (FmApplication.isDebugOn()) {
                logger.debug(" url: " + url + " isCached in Main file cache: " + true);
            }
            return true;
        } else {
            if (FmApplication.isDebugOn()) {
                logger.debug(" url: " + url + " isCached in Main file cache: " + false);
            }
            return false;
        }
    }

    /**
     * Derives the same encoded cache key the pipeline uses for this URL and looks it up in the
     * main file cache only, returning the backing file, or null when no entry exists. The cast
     * expects the cache to hold file-backed resources.
     */
    public static File getCachedFile(Context context, String url) {
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, context);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        return resource != null ? ((FileBinaryResource) resource).getFile() : null;
    }

    /**
     * Insert the downloading image url to db
     **/
    public static void insertImageUrlDB(String url) {
        // Empty URLs are skipped, and any exception from the insert is swallowed, so a failed
        // database write never stops the image load that called it.
        if (!TextUtils.isEmpty(url))
            try {
                DownloadImage image = new DownloadImage();
                image.setUrl(url);
                image.setCreateTime(System.currentTimeMillis());
                image.insert();
            } catch (Exception e) {
            }
    }

    /**
     * Prefetch the image into the disk cache.
     *
     * @param url The URL of the network image to load
     */
    public static void downloadImage(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            // The URL is recorded before the prefetch, which writes the encoded image to the disk
            // cache without decoding it into memory.
            insertImageUrlDB(url);
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), context);
        }
    }

    /**
     * Remove image from memory cache and disk cache
     *
     * @param url uri
     */
    public static void evictFromCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Both caches are keyed by the same parsed URI, so after this a load of the URL finds
            // neither a memory nor a disk copy.
            imagePipeline.evictFromMemoryCache(uri);
            imagePipeline.evictFromDiskCache(uri);
        }
    }

    /**
     * Decodes the URL to a bitmap and sets it on a plain ImageView. If either width or height is
     * not positive, both fall back to the screen size; for example, 0x300 on a 1920x1200 screen
     * becomes 1920x1200.
     */
    public static void loadRawBitmap(final Context context, final ImageView imageView, String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            insertImageUrlDB(url);
            Uri uri = Uri.parse(url);

            int screenWidth = DeviceUtility.getScreenWidth(context);
            int screenHeight = DeviceUtility.getScreenHeight(context);

            if (width <= 0 || height <= 0) {
                width = screenWidth;
                height = screenHeight;
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("loadRawBitmap" + " with size " + width + "*" + height + " url: " + url);
            }

            // The third ResizeOptions argument caps the decoded bitmap size at 1.5 times the
            // longer screen side; for example, a 1920x1200 screen gives 2880.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height, Math.max(screenWidth, screenHeight) * 1.5f))
                    .build();
            final DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);

            // Callbacks run on the UI thread, so the view can be updated directly from them.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {

                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // You can use the bitmap in only limited ways
                    if (dataSource.isFinished() && bitmap != null) {
                        // Only a finished result that has a bitmap is used. The bitmap goes
                        // through createBitmap before the data source is closed, because the
                        // subscriber's bitmap is only meant for use inside this callback.
                        Bitmap rawBitmap = Bitmap.createBitmap(bitmap);
                        imageView.setImageBitmap(rawBitmap);
                        dataSource.close();
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // A failed fetch only closes its data source; the view is left unchanged.
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    public static void getRawBitmapAndSetPopBackground(Context context, String url,
                                                       final SimpleDraweeView view, final boolean landscape) {
        // Zero sizes make the full overload fall back to the screen size.
        getRawBitmapAndSetPopBackground(context, url, 0, 0, view, landscape);
    }

    /**
     * Uses the same pipeline fetch as loadRawBitmap, but passes the outcome to
     * SocialColorUtils.setPopBackground together with the landscape flag. A finished bitmap is
     * passed on. An unfinished or empty result, or a failure, passes null instead.
     */
    public static void getRawBitmapAndSetPopBackground(Context context, String url,
                                                       int width, int height,
                                                       final SimpleDraweeView view, final boolean landscape) {
        if (!TextUtils.isEmpty(url)) {
            insertImageUrlDB(url);
            Uri uri = Uri.parse(url);

            int screenWidth = DeviceUtility.getScreenWidth(context);
            int screenHeight = DeviceUtility.getScreenHeight(context);

            if (width <= 0 || height <= 0) {
                width = screenWidth;
                height = screenHeight;
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("getRawBitmapAndSetPopBackground" + " with size " + width + "*" + height + " url: " + url);
            }

            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height, Math.max(screenWidth, screenHeight) * 1.5f))
                    .build();
            final DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context);

            dataSource.subscribe(new BaseBitmapDataSubscriber() {

                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    // You can use the bitmap in only limited ways
                    if (dataSource.isFinished() && bitmap != null) {
                        Bitmap rawBitmap = Bitmap.createBitmap(bitmap);
                        SocialColorUtils.setPopBackground(view, rawBitmap, landscape);
                        dataSource.close();
                    } else {
                        // An unfinished or bitmap-less result sets a null background and leaves
                        // the data source open here.
                        SocialColorUtils.setPopBackground(view, null, landscape);
                    }
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                    if (dataSource != null) {
                        dataSource.close();
                    }
                    SocialColorUtils.setPopBackground(view, null, landscape);
                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

    /**
     * Sets the placeholder only for a positive resource id, then loads the image with a fixed
     * 300x300 resize target, using the view's own context.
     */
    public static void loadSocialImageIcon(SimpleDraweeView simpleDraweeView, String url, int holderImageRes) {
        if (!TextUtils.isEmpty(url)) {
            insertImageUrlDB(url);

            if (holderImageRes > 0) {
                simpleDraweeView.getHierarchy().setPlaceholderImage(holderImageRes);
            }

            loadImageWithResize(simpleDraweeView.getContext(), simpleDraweeView, url, 300, 300);
        }
    }

    public static void loadImage(final Context context, final SimpleDraweeView simpleDraweeView, String url) {
        // Zero sizes select the screen-size target in loadImageWithResize.
        loadImageWithResize(context, simpleDraweeView, url, 0, 0);
    }


    /**
     * load image with resize
     *
     * @param simpleDraweeView 目标控件
     * @param url              下载图片的地址
     * @param width            需要display的宽
     * @param height           需要display的高
     */
    public static void loadImageWithResize(Context context, final SimpleDraweeView simpleDraweeView, String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            insertImageUrlDB(url);
            Uri uri = Uri.parse(url);

            int screenWidth = DeviceUtility.getScreenWidth(context);
            int screenHeight = DeviceUtility.getScreenHeight(context);

            if (width <= 0 || height <= 0) {
                width = screenWidth;
                height = screenHeight;
            }

            if (FmApplication.isDebugOn()) {
                logger.debug("load image with size " + width + "*" + height + " url: " + url);
            }

            ImageRequest imageRequest =
                    ImageRequestBuilder
                            .newBuilderWithSource(uri)
                            .setResizeOptions(new ResizeOptions(width, height, Math.max(screenWidth, screenHeight) * 1.5f))
                            .build();
            // Passing the view's current controller lets Fresco reuse it instead of allocating a
            // new one.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(simpleDraweeView.getController())
                    .setImageRequest(imageRequest)
                    .build();

            simpleDraweeView.setController(controller);
        }
    }


    /**
     * @param sd            simple instance
     * @param drawableResId 要显示的资源id
     */
    public static void loadDrawableResource(SimpleDraweeView sd, int drawableResId) {
        // A null view is ignored. The resource id becomes the path of a res-scheme URI, which
        // Fresco loads from the app's own resources.
        if (sd != null) {
            Uri uri = (new Uri.Builder())
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                    .path(String.valueOf(drawableResId))
                    .build();
            sd.setImageURI(uri);
        }
    }

    public static void setTransparentImage(SimpleDraweeView sd) {
        // Shows the bundled transparent image, using the same res-scheme URI form as the other
        // resource loaders.
        Uri uri = (new Uri.Builder())
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                .path(String.valueOf(R.mipmap.transparant))
                .build();
        sd.setImageURI(uri);
    }

    /**
     * 加载app内部图片
     *
     * @param source
     * @param resId
     */
    public static void loadPicInApp(@NonNull SimpleDraweeView source, @NonNull int resId, float ratio) {
        if (source != null) {
            Uri uri = (new Uri.Builder())
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                    .path(String.valueOf(resId))
                    .build();

            // Only a positive ratio replaces the view's aspect ratio; zero or a negative value
            // keeps whatever ratio the view already had.
            if (ratio > 0) {
                source.setAspectRatio(ratio);
            }
            source.setImageURI(uri);
        }
    }

    public static void loadPicInApp(@NonNull SimpleDraweeView source, @NonNull int resId) {
        // Works like the ratio overload but never touches the aspect ratio.
        if (source != null) {
            Uri uri = (new Uri.Builder())
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                    .path(String.valueOf(resId))
                    .build();
            source.setImageURI(uri);
        }
    }

    public static void loadGifPicInApp(@NonNull SimpleDraweeView simpleDraweeView, @NonNull int resId) {
        if (simpleDraweeView != null) {
            Uri uri = (new Uri.Builder())
                    .scheme(UriUtil.LOCAL_RESOURCE_SCHEME) // "res"
                    .path(String.valueOf(resId))
                    .build();

            // A controller is built instead of calling setImageURI, so animated resources start
            // playing on their own once loaded.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true) // if the image is animated
                    .build();
            simpleDraweeView.setController(controller);
        }
    }
}
