package com.telmeren.nova.lib;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * Process-wide Volley ImageLoader whose bitmaps are kept in an in-memory LRU cache of an eighth
 * of the heap.
 */
public class ImageCacheManager {

    /**
     * Created when the class loads; the loader stays null until init runs.
     */
    private static final ImageCacheManager IMAGE_CACHE_MANAGER = new ImageCacheManager();

    private ImageLoader mImageLoader;

    private ImageCacheManager() {
    }

    public static ImageCacheManager getInstance() {
        return IMAGE_CACHE_MANAGER;
    }

    /**
     * Must run before getImageLoader is used; the application does it once at start, with the
     * queue of NetworkRequestManager, so images and API calls share one queue and disk cache.
     */
    public void init(RequestQueue queue) {
        // The size is in KB: with a 64 MB heap, 65536 KB / 8 = 8192 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counted in KB to match the size above; a 400x400 ARGB_8888 bitmap counts 640000
                // / 1024 = 625.
                return bitmap.getByteCount() / 1024;
            }
        };
        mImageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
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

    /**
     * null until init has run.
     */
    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
