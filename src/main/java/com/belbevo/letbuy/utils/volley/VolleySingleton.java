/*
 * Holds one lazily created Volley RequestQueue, backed by a disk cache, and one ImageLoader whose
 * bitmaps are kept in a 4 MB in-memory LRU cache. All network requests and image loads share them.
 */
package com.belbevo.letbuy.utils.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

/**
 * 应用唯一的请求队列和图片加载器（带内存缓存），建立在Application的Context上。
 */
public class VolleySingleton {
    private static VolleySingleton instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleySingleton(Context context) {
        // The disk cache sits in "volley" under the app's cache directory, and HurlStack sends
        // requests with HttpURLConnection.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getApplicationContext().getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        // A queue built directly, rather than through Volley.newRequestQueue, does nothing until
        // start is called.
        requestQueue.start();
        // The budget is in bytes, because sizeOf returns getByteCount. Example: a 500×500
        // ARGB_8888 bitmap is 1,000,000 bytes, so about four fit before the least recently used
        // one is evicted.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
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
     * synchronized stops two threads from each building a queue. Only the first caller's context
     * is used, and only its application context's cache directory.
     */
    public static synchronized VolleySingleton getVolleySingleton(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
