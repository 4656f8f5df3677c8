package com.velrolio.design.appp1;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one image loader: keeps decoded asset images in a memory cache and loads missing
 * ones through an {@link ImageLoadTask}.
 */
public final class ImageLoader {
    private static ImageLoader instance;

    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset at path at once; otherwise starts the task, which
     * shows the image on its view when it has been decoded, and returns null.
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable != null) {
            return drawable;
        }
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        return null;
    }

    void put(String path, BitmapDrawable drawable) {
        cache.put(path, drawable);
    }
}
