package com.telmeren.nova.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide Volley ImageLoader whose bitmaps are kept in an in-memory LRU cache of an eighth
 * of the heap.
 */
public class ImageCacheManager {

    private static final ImageCacheManager IMAGE_CACHE_MANAGER = new ImageCacheManager();

    private ImageLoader mImageLoader;

    private ImageCacheManager() {
    }

    public static ImageCacheManager getInstance() {
        return IMAGE_CACHE_MANAGER;
    }

    /**
     * Must run before getImageLoader is used; the application does it once at start.
     */
    public void init(Context context) {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
        mImageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
