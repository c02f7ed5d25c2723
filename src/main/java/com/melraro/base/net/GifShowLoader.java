/*
 * Queues a URL on a pool of ten threads and hands it back to a listener on the thread that called
 * loadAudio, through a Handler bound to that thread's Looper. The task does no other work. It
 * removes the URL from the Hashtable after posting, so the same URL can be queued again once its
 * task has run.
 */
package com.melraro.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GifShowLoader {

    private Hashtable<String, Integer> taskCollection;
    private ExecutorService threadPool;
    private Context context;

    public GifShowLoader(Context context){
        this.context = context;
        taskCollection = new Hashtable<String, Integer>();// URLs already queued
        threadPool = Executors.newFixedThreadPool(10);
    }

    public void loadAudio(final String url, final AsyncImageLoaderListener listener) {

        if (!taskCollection.containsKey(url)) {// skip URLs that are already queued
            ImageHandler handler = new ImageHandler(listener);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    Message msg = handler.obtainMessage();


                    msg.obj = url;
                    handler.sendMessage(msg);
                    // Removal happens on the worker thread. Hashtable is synchronized, so this
                    // stays consistent with the put and containsKey calls made on the caller's
                    // thread.
                    taskCollection.remove(url);
                }
            };
            taskCollection.put(url, 0);
            threadPool.execute(runnable);
        }
    }


    static class ImageHandler extends Handler {
        private AsyncImageLoaderListener listener;

        public ImageHandler(AsyncImageLoaderListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            listener.onImageLoader((String) msg.obj);
        }
    }

    /**
     * Callback for updating the UI.
     */
    public interface AsyncImageLoaderListener {
        public void onImageLoader(String audioUrl);
    }

}
