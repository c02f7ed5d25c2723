/*
 * Decodes local picture files into ImageViews through one shared instance: loadImage tags the view
 * with the path and shows a cached Bitmap at once if there is one. Otherwise it queues a decode
 * task and submits a pool job that takes one task from the front or the back of the queue. The
 * worker caches the result and posts it to the main thread.
 */
package com.melraro.base.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads local pictures into ImageViews for the image picker: scaled down to the view, kept in a
 * memory cache, decoded by a few worker threads. With Type.LIFO the picture asked for last is
 * decoded first, so a fast-scrolled grid fills the visible cells first.
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;

    private final LruCache<String, Bitmap> cache;
    private final ExecutorService pool;
    private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
    private final Type type;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        this.type = type;
        // One eighth of the heap limit, counted in bytes through sizeOf below; a 256 MB limit
        // gives a 32 MB cache.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Sizes each entry in bytes so the byte limit above holds; without this, each
                // Bitmap would count as 1.
                return value.getRowBytes() * value.getHeight();
            }
        };
        pool = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * Only the first call's threadCount and type are used; later calls get that same instance
     * whatever they pass.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    public void loadImage(final String path, final ImageView imageView) {
        imageView.setTag(path);
        Bitmap bitmap = cache.get(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // Before layout a view reports 0, so 200 pixels becomes the target size.
        final int width = imageView.getWidth() > 0 ? imageView.getWidth() : 200;
        final int height = imageView.getHeight() > 0 ? imageView.getHeight() : 200;
        synchronized (tasks) {
            tasks.add(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bm = decode(path, width, height);
                    if (bm == null) {
                        return;
                    }
                    cache.put(path, bm);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been given another path while this decode ran; the
                            // tag check keeps the older picture off it.
                            if (path.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bm);
                            }
                        }
                    });
                }
            });
        }
        // The job takes whatever task is at the chosen end when it runs, not necessarily the one
        // just added; one job per task keeps their numbers equal.
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable task;
                synchronized (tasks) {
                    task = type == Type.LIFO ? tasks.pollLast() : tasks.pollFirst();
                }
                if (task != null) {
                    task.run();
                }
            }
        });
    }

    private static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the image, halved once more, still covers the target on both
        // sides: 4000x3000 into 200x200 goes 1, 2, 4, 8 and stops because 3000/16 = 187 < 200, so
        // the picture decodes at 500x375.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
