/*
 * Keeps one LRU cache of asset bitmaps for the whole app. loadDrawable answers a hit at once. On a
 * miss it returns null and hands the path to a single background thread, which decodes it and
 * posts the result to the main thread, where it is cached and passed to the caller's
 * ImageLoadCallback. Cache writes and callbacks therefore always run on the main thread, and
 * misses are decoded one at a time in the order they were asked for.
 */
package me.drarevia.girlym.artwallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One cache per app of the bitmaps decoded from the assets. A miss is decoded off the main
 * thread and handed to the caller's callback on the main thread.
 */
public class BitmapCache {

    /**
     * Replaced whenever a different application context asks, so each application gets its own
     * cache and the old entries are dropped.
     */
    private static BitmapCache instance;

    private final Context appContext;
    private final LruCache<String, BitmapDrawable> drawables;
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BitmapCache(Context appContext) {
        this.appContext = appContext;
        // An eighth of the heap, counted in kilobytes.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // A 1080x1920 ARGB_8888 bitmap counts 8294400 / 1024 = 8100, and one under 1 KB
                // counts 0.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new BitmapCache(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or null after starting to decode it for the
     * callback.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = drawables.get(assetPath);
        if (cached != null) {
            return cached;
        }
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // An unreadable or undecodable asset ends here: nothing is cached and the callback
                // is never called.
                if (drawable == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawables.put(assetPath, drawable);
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try {
            InputStream is = appContext.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                return bitmap == null ? null : new BitmapDrawable(appContext.getResources(), bitmap);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            Log.w("BitmapCache", "cannot read " + assetPath, e);
            return null;
        }
    }
}
