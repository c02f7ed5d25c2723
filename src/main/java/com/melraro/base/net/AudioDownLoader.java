/*
 * Downloads audio files on a fixed pool of ten threads and reports each result through a Handler
 * created on the calling thread. A URL is added to the Hashtable before its task runs and leaves
 * it only through remove(). Any URL already loading or loaded is therefore skipped until the
 * caller removes it. HttpDownLoader saves each file under the MD5 of its URL, and a -1 result
 * deletes any file left under that name.
 */
package com.melraro.base.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.renmetec.kuizhaoyi.utils.UtilsSDCard;
import com.melraro.base.utils.FileUtils;
import com.melraro.base.utils.HttpDownLoader;
import com.melraro.base.utils.LogUtil;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioDownLoader {


    private Hashtable<String, Integer> taskCollection;
    private ExecutorService threadPool;
    private Context context;
    private FileUtils fileUtils;

    public AudioDownLoader(Context context){
        this.context = context;
        taskCollection = new Hashtable<String, Integer>();// URLs already queued
        threadPool = Executors.newFixedThreadPool(10);
        fileUtils = new FileUtils(context);

    }

    public void loadAudio(final String audioUrl, final AsyncImageLoaderListener listener) {

        if (!taskCollection.containsKey(audioUrl)) {// skip audio that is already queued
            // The Handler binds to the Looper of the thread calling loadAudio. That thread must
            // have a Looper, normally the main one, and the listener runs there.
            ImageHandler handler = new ImageHandler(listener);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    LogUtil.e("AudioDownLoader","##-->>Open runnable download audio:"+audioUrl);
                    HttpDownLoader downLoader = new HttpDownLoader();
                    int ret=downLoader.downfile(context, audioUrl, UtilsSDCard.MD5(audioUrl));
                    LogUtil.v("AudioDownLoader","##-->>Download audio ret:"+ret);
                    Message msg = handler.obtainMessage();
                    if (ret==-1){
                        msg.what=-1;
                        if(fileUtils.isFileExists(UtilsSDCard.MD5(audioUrl))){
                            fileUtils.deleteFile(UtilsSDCard.MD5(audioUrl));// remove the partial file
                        }
                    }
                    else {
                        // Any result other than -1 counts as success and reaches the listener as
                        // ret 0.
                        msg.what=0;
                    }

                    msg.obj = audioUrl;// audio URL
                    handler.sendMessage(msg);
                }
            };
            // The URL is recorded before the task is queued, so a second call made while this one
            // is pending is ignored.
            taskCollection.put(audioUrl, 0);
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
            listener.onImageLoader((String) msg.obj,msg.what);
        }
    }

    /**
     * Callback for updating the UI.
     */
    public interface AsyncImageLoaderListener {
        public void onImageLoader(String audioUrl,int ret);
    }




    /**
     * Removes a URL from the queued set.
     */
    public void remove(String url_key) {
        taskCollection.remove(url_key);
    }

}
