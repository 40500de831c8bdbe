package com.velmetia.site.config;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco's image pipeline setup: a bitmap memory cache of a quarter of the app's memory class and
 * a disk cache in the app's cache folder.
 */
public class ConfigConstants {

    private static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
    private static final String DISK_CACHE_DIR = "fresco_images";

    public static ImagePipelineConfig getImagePipelineConfig(Context context) {
        final Context appContext = context.getApplicationContext();
        ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = am != null ? am.getMemoryClass() : 16;
        final int maxMemoryCacheSize = memoryClassMb / 4 * 1024 * 1024;

        Supplier<MemoryCacheParams> memoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return new MemoryCacheParams(
                        maxMemoryCacheSize,      // total size of the cache
                        Integer.MAX_VALUE,       // entries in the cache
                        maxMemoryCacheSize,      // size of the eviction queue
                        Integer.MAX_VALUE,       // entries in the eviction queue
                        Integer.MAX_VALUE);      // size of one entry
            }
        };

        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(appContext)
                .setBaseDirectoryPath(appContext.getCacheDir())
                .setBaseDirectoryName(DISK_CACHE_DIR)
                .setMaxCacheSize(MAX_DISK_CACHE_SIZE)
                .build();

        return ImagePipelineConfig.newBuilder(appContext)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .setBitmapMemoryCacheParamsSupplier(memoryCacheParams)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
    }
}
