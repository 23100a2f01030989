/*
 * Static helpers that load network images through Volley on one shared request queue. loadImage
 * fills an ImageView through Volley's ImageLoader, showing a default drawable while loading and on
 * error. loadBitmap decodes a full-size bitmap and hands it to an optional callback.
 */
package com.velmetor.fastcharger.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.base.AppContext;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import com.velmetor.fastcharger.pro.R;

public class ImageLoader {

    /**
     * One queue, with its dispatcher threads, serves every call; it is made on first use.
     */
    private static RequestQueue requestQueue;

    /**
     * synchronized stops two first callers from each building a queue.
     */
    private static synchronized RequestQueue requestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppContext.getContext());
        }
        return requestQueue;
    }

    public static void loadImage(String url, ImageView imageView) {
        RequestQueue requestQueue = requestQueue();
        // A new cache and a new Volley ImageLoader are made on each call, so bitmaps cached here
        // are not reused by later calls.
        com.android.volley.toolbox.ImageLoader.ImageCache cache = new BitmapMemoryCache();
        com.android.volley.toolbox.ImageLoader imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, cache);
        // The same drawable shows while the request is loading and if it fails.
        int loadingResId = R.drawable.image_default;
        int errResId = loadingResId;
        imageLoader.get(url, com.android.volley.toolbox.ImageLoader.getImageListener(imageView, loadingResId, errResId));
    }

    public static void loadBitmap(String url, final ImageCallback callback) {
        RequestQueue requestQueue = requestQueue();
        // A maximum width and height of 0 mean Volley does not downscale, so the bitmap is decoded
        // at full size in ARGB_8888, 4 bytes per pixel. Volley delivers both listeners on the main
        // thread, and a null callback drops the result.
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {

            @Override
            public void onResponse(Bitmap bitmap) {
                if (callback != null) {
                    callback.onSuccess(bitmap);
                }
            }

        }, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError err) {
                if (callback != null) {
                    callback.onFailure(err);
                }
            }

        });
        requestQueue.add(request);
    }

    public interface ImageCallback {

        void onSuccess(Bitmap bitmap);

        void onFailure(Exception err);
    }
}
