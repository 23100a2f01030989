/*
 * In-memory LRU bitmap cache for Volley's ImageLoader, keyed by the string Volley passes and
 * bounded to 10 MiB (10,485,760 bytes) of pixel data.
 */
package com.velmetor.fastcharger.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapMemoryCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(1024 * 1024 * 10) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes each entry in bytes to match the byte budget. A 100 × 100 ARGB_8888 bitmap has
            // 400-byte rows, so it counts as 40,000.
            return value.getRowBytes() * value.getHeight();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

}
