/*
 * Wraps the Fresco image pipeline to save images to disk, fetch decoded bitmaps and bind images to
 * SimpleDraweeView widgets. Saving first looks for the encoded image in Fresco's two disk caches
 * and copies the cached file into cacheDir. Only when neither cache holds it does it fetch and
 * decode the image, then re-encode it as JPEG into the same directory. Fetch results and failures
 * arrive on the UI thread through DownloadCallback, while view loading reports through
 * ImageLoadCallback by way of a controller listener. Blurred loading is a postprocessor passed
 * through the shared postprocessed-load path.
 */
package com.milenor.fashionfenke.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Preconditions;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.util.blur.BlurHelper;
import com.brinetor.app.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FrescoHelper {
    private static final String logTag = "lsj";

    /**
     * Saves the image at picUrl as a new ssfk_<millis>.jpg file under cacheDir and reports the
     * outcome through callback, which may be null. An empty or null URL fails at once without
     * touching the disk.
     */
    public static void saveImage(String picUrl, Context context, DownloadCallback callback) {
        if (TextUtils.isEmpty(picUrl)) {
            if(callback!=null){
                callback.onFailure();
            }
            Logger.log(FrescoHelper.class.getSimpleName() + " picUrl is null");
            return;
        }
        // mkdir creates only the last path segment; its parent is the app cache directory.
        File file = new File(cacheDir);
        if (!file.exists()) {
            file.mkdir();
        }
        Uri uri = Uri.parse(picUrl);
        // Uses the default factory's encoded-image key so the lookup can hit a file the pipeline
        // has already written to disk for this URI; the caller context passed is null.
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(uri),null);
        // A cache hit copies the stored bytes unchanged, and a miss goes through fetch, decode and
        // JPEG re-encode in downloadToFile. Both branches name the file from the current time, so
        // saves in the same millisecond share a name.
        File cacheFile = findCachedFile(cacheKey);
        if (cacheFile == null) {
            downloadToFile(uri,"ssfk_" + String.valueOf(System.currentTimeMillis()),context,callback);
        } else {
            copyFile(cacheFile, file, "ssfk_" + String.valueOf(System.currentTimeMillis()),callback);
        }
    }

    /**
     * Returns the on-disk file holding the encoded bytes for cacheKey, or null when the key is
     * null or in neither cache. The main disk cache is checked before the small-image cache, and
     * the cast expects each cache to return a file-backed resource.
     */
    public static File findCachedFile(@Nullable CacheKey cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            FileBinaryResource resource =
                    (FileBinaryResource) ImagePipelineFactory
                            .getInstance().getMainFileCache().getResource(cacheKey);
            return resource.getFile();
        }
        if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
            FileBinaryResource resource =
                    (FileBinaryResource) ImagePipelineFactory
                            .getInstance().getSmallImageFileCache().getResource(cacheKey);
            return resource.getFile();
        }
        return null;
    }

    /**
     * 复制图片到指定的位置
     */
    public static boolean copyFile(File sourceFile, File targetDir,String filename,DownloadCallback callback) {
        // All four handles start as null so that the finally block closes only those opened before
        // any failure.
        FileChannel sourceChannel = null;
        FileChannel targetChannel = null;
        FileInputStream is =null;
        FileOutputStream fo = null;
        try {
            Logger.logWithTag(logTag,"copyTo=="+"filename=="+filename);
            is = new FileInputStream(sourceFile);
            sourceChannel = is.getChannel();
            File saveFile = new File(targetDir, filename + ".jpg");
            fo = new FileOutputStream(saveFile);
            targetChannel = fo.getChannel();
            // Copies the whole source, from offset 0 through its current size, in a single channel
            // transfer into filename.jpg inside targetDir.
            sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
            // The bitmap argument is null here because only bytes were copied; callers read the
            // result from the file argument.
            if(callback!=null){
                callback.onSuccess(null,saveFile);
            }
            return true;
        } catch (IOException e) {
            if(callback!=null){
                callback.onFailure();
            }
            return false;
        }finally {
            try {
                // Each stream is closed before its channel, and closing a file stream also closes
                // its channel, so the later channel closes repeat an earlier close.
                if(is!=null){
                    is.close();
                }
                if(sourceChannel!=null){
                    sourceChannel.close();
                }
                if(fo!=null){
                    fo.close();
                }
                if(targetChannel!=null){
                    targetChannel.close();
                }
            }catch (IOException e){
                e.printStackTrace();
                // a failed close counts as a failed copy
                return false;
            }

        }
    }


    /**
     * Fetches and decodes picUrl into a bitmap without saving it. An empty URL fails at once and
     * nothing is fetched.
     */
    public static void downloadImage(String picUrl, DownloadCallback callback) {
        if (TextUtils.isEmpty(picUrl)) {
            if(callback!=null){
                callback.onFailure();
            }
            Logger.log(FrescoHelper.class.getSimpleName() + " picUrl is null");
            return;
        }
        Uri uri = Uri.parse(picUrl);
        fetchDecodedBitmap(uri,callback);
    }

    /**
     * Requests a full, auto-rotated, non-progressive decode and passes the static bitmap to
     * callback on the UI thread.
     */
    private static void fetchDecodedBitmap(Uri uri,final DownloadCallback callback) {
        ImageDecodeOptions imageDecodeOptions = ImageDecodeOptions.newBuilder().build();

        // FULL_FETCH lets the request go past the memory caches to disk or network. Local
        // thumbnail previews are allowed for local URIs.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setImageDecodeOptions(imageDecodeOptions)
                .setAutoRotateEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)
                .build();

        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, new Object());
        DataSubscriber<CloseableReference<CloseableImage>> subscriber
                = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {


            @Override
            public void onNewResultImpl(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {
                CloseableReference<CloseableImage> imageReference = null;
                // Any exception from reading the result or from the callback is caught and only
                // logged, so no second callback is made from here.
                try {
                    imageReference = dataSource.getResult();
                    if (imageReference != null) {
                        // Fails, and so falls through to the catch, if the reference has already
                        // been closed.
                        Preconditions.checkState(CloseableReference.isValid(imageReference));
                        CloseableImage image = imageReference.get();
                        if (image instanceof CloseableStaticBitmap) {
                            CloseableStaticBitmap closeableStaticBitmap
                                    = (CloseableStaticBitmap) image;
                            if(callback!=null){
                                // The callback runs synchronously before the finally block closes
                                // the reference, so it must finish with the bitmap before it
                                // returns. The file argument is null on this path.
                                callback.onSuccess(closeableStaticBitmap.getUnderlyingBitmap(),null);
                            }
                        } else if (image instanceof CloseableAnimatedImage) {
                            // animated images are not handed to the callback as a bitmap; they
                            // are reported as a failure
                            CloseableAnimatedImage animatedImage
                                    = (CloseableAnimatedImage) image;
                            if(callback!=null){
                                callback.onFailure();
                            }
                        } else {
                            // Any other image type reports failure, and the throw that follows is
                            // caught below and only logged.
                            if(callback!=null){
                                callback.onFailure();
                            }
                            throw new UnsupportedOperationException
                                    ("Unrecognized image class: " + image);
                        }
                    }
                } catch(Exception e) {
                    Logger.logWithTag(logTag,e.getMessage());
                }finally {
                    // Releases this subscriber's hold on the decoded image. Every path that got a
                    // reference reaches this.
                    if (imageReference != null) {
                        imageReference.close();
                    }
                }

            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if(callback!=null){
                    callback.onFailure();
                }
            }
        };
        // The UI-thread immediate executor runs the callbacks on the main thread, inline when
        // already on it.
        dataSource.subscribe(subscriber, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Fetches and decodes uri, using context as the caller id, then writes the bitmap as a
     * quality-100 JPEG named filename.jpg into cacheDir.
     */
    private static void downloadToFile(Uri uri, final String filename, final Context context,final DownloadCallback callback) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(uri)
                // 渐进式加载
                .setProgressiveRenderingEnabled(true).build();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                imagePipeline.fetchDecodedImage(imageRequest, context);

        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A null bitmap means the decoded result carried no bitmap, and it is reported as
                // a failure.
                if(bitmap == null){
                    Log.e(logTag,"保存图片失败啦,无法下载图片");
                    if(callback!=null){
                        callback.onFailure();
                    }
                    return;
                }
                Logger.logWithTag("lsj","downLoadImage=="+"filename=="+filename);
                // Creates the directory again if it is missing by the time the result arrives.
                File file = new File(cacheDir);
                if (!file.exists()) {
                    file.mkdir();
                }

                String fileName = filename+".jpg";
                File f = new File(file,fileName);

                FileOutputStream os = null;
                try {
                    os = new FileOutputStream(f);
                    assert bitmap != null;
                    // JPEG at quality 100 re-encodes the decoded pixels at the format's highest
                    // quality setting; JPEG stores no alpha channel.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.flush();
                    os.close();
                    // The callback gets both the bitmap and the written file. The bitmap is only
                    // guaranteed valid until this method returns, so the callback should not keep
                    // it.
                    if(callback!=null){
                        callback.onSuccess(bitmap,f);
                    }
                } catch (IOException e) {
                    if(callback!=null){
                        callback.onFailure();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                if(callback!=null){
                    callback.onFailure();
                }
            }

        }, UiThreadImmediateExecutorService.getInstance());
    }


    /**
     * 加载图片
     */
    public static void loadImage(SimpleDraweeView viewp, final String picurl, final ImageLoadCallback callback) {
        // Maps Drawee events to callback. A final image with info reports onImageLoaded, while a
        // final image without info or a load failure reports onFailure. Intermediate images are
        // only logged.
        final BaseControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(
                    String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
                // The cast relies on the pipeline controller reporting its image info as an
                // ImageInfo.
                notifyFinalImage(id, (ImageInfo) imageInfo, anim);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                notifyIntermediateImage(id, (ImageInfo) imageInfo);
            }

            public void notifyFinalImage(
                    final String id,
                    @Nullable final ImageInfo imageInfo,
                    @Nullable Animatable animatable) {
                if (imageInfo == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                } else {
                    if (callback != null) {
                        callback.onImageLoaded(id, imageInfo);
                    }
                    // The quality values are read only for the debug log line below.
                    QualityInfo qualityInfo = imageInfo.getQualityInfo();
                    Logger.logWithTag(logTag, "imageInfo.getWidth()==" + imageInfo.getWidth() + ">>>imageInfo.getHeight()==" + imageInfo.getHeight() + ">>> qualityInfo.getQuality()==" + qualityInfo.getQuality() + ">>>qualityInfo" +

                            ".isOfGoodEnoughQuality()" + qualityInfo.isOfGoodEnoughQuality() + ">>qualityInfo.isOfFullQuality()==" + qualityInfo.isOfFullQuality());
                }

            }

            public void notifyIntermediateImage(String id, @Nullable ImageInfo imageInfo) {
                Logger.logWithTag(logTag, "Intermediate image received");
            }


            @Override
            public void onFailure(String id, Throwable throwable) {
                Logger.logWithTag(logTag, "Error loading " + throwable.getMessage());
                if (callback != null) {
                    callback.onFailure();
                }
            }
        };
        // Each call builds a new controller without passing the view's current one as the old
        // controller.
        Uri uri = Uri.parse(picurl);
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(uri
                        ).build();
        viewp.setController(controller);
    }

    /**
     * 加载模糊图片
     */
    public static void loadBlurImage(SimpleDraweeView view, String url, final Context context) {
        // Blurs the decoded bitmap in place, with 35 passed to BlurHelper, before it is displayed.
        // The fixed name identifies this postprocessor to the pipeline.
        loadPostprocessedImage(view, url, new BasePostprocessor() {
            @Override
            public String getName() {
                return "blurPostprocessor";
            }

            @Override
            public void process(Bitmap bitmap) {
                BlurHelper.blur(bitmap, 35);
            }
        });
    }

    /**
     * 加载图片封装
     */
    public static void loadPostprocessedImage(SimpleDraweeView view,
                                              String url, BasePostprocessor postprocessor) {
        // An empty or null URL leaves the view and its current controller untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageRequest request =
                ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(url))
                        .setAutoRotateEnabled(true)
                        .setPostprocessor(postprocessor)
                        .build();
        // Passing the view's existing controller lets the builder reuse it rather than always
        // build a new one.
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(view.getController())
                        .build();
        view.setController(controller);
    }

    /**
     * 图片下载回调接口
     */
    public interface DownloadCallback {
        /**
         * On success, the cache-copy path passes a null bitmap, fetchDecodedBitmap passes a null
         * file, and downloadToFile passes both.
         */
        void onSuccess(Bitmap bitmap,File file);

        void onFailure();
    }

    /**
     * 图片加载回调接口
     */
    public interface ImageLoadCallback {
        void onImageLoaded(String imageId, ImageInfo imageInfo);

        void onFailure();
    }
    /**
     * Resolved once when the class loads, so MyApplication's instance must already exist before
     * any FrescoHelper member is first used.
     */
    public static final String cacheDir = MyApplication.getInstance().getCacheDir()
            .getAbsolutePath()+ File.separator +"fresco_image_cache";
}
