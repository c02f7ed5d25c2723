/*
 * Fetches images over HTTP, either blocking or on a background thread whose results sit in a
 * soft-reference cache keyed by URL. loadDrawable checks the cache under its lock. On a miss it
 * starts a thread that calls loadImageFormUrl, caches the result and posts it to a Handler on the
 * caller's thread for ImageCallback.
 */
package com.melraro.base.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class SyncImageLoader {
	public static String DEFAULT_SIZE = "!80x80.jpg";
	public static String CUSTOMER_SIZE_56 = "!80x80.jpg";
	public static String CUSTOMER_SIZE_82 = "!80x80.jpg";
	public static String CUSTOMER_SIZE_100 = "!160x160.jpg";
	public static String CUSTOMER_SIZE_2000 = "!2000x2000.jpg";
    public static String CUSTOMER_SIZE_200 = "!500x500.jpg";
	private static final int BUFFER_IO_SIZE = 8000;
	/**
	 * Soft references let memory pressure drop cached drawables, so a present key may hold a
	 * cleared entry.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache;

	public SyncImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
	}
	/**
	 * Blocks the calling thread for the whole download. An empty URL, a malformed URL or any I/O
	 * failure returns null, and once the stream is opened it is closed in finally.
	 */
	public Drawable loadImageFormUrl(String imageUrl) {
		Drawable drawable = null;
		try {
			if (!StringUtil.isEmpty(imageUrl)) {
				InputStream is = new URL(imageUrl).openStream();
				try {
					drawable = Drawable.createFromStream(is, "src");
				} finally {
					is.close();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}
	private Bitmap loadImageFromUrl(String url) {
		Bitmap bitmap=null;
		try {
			BufferedInputStream bis = new BufferedInputStream(new URL("http://203.0.113.10/talk/sample.jpg")
					.openStream(), BUFFER_IO_SIZE);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(baos, BUFFER_IO_SIZE);
			copy(bis, bos);
			bos.flush();
			bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void copy(InputStream bis, OutputStream baos) throws IOException{
		byte[] buf = new byte[256];
		for(;;){
			int l = bis.read(buf);
			if(l<0)break;
			baos.write(buf,0,l);
		}
	}

	public Drawable loadDrawable(final String imageUrl,final ImageCallback imageCallback) {
		synchronized (imageCache) {
			if(imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				// A cleared reference falls through to a fresh download.
				if(softReference.get() != null) {
					return softReference.get();
				}
			
			}
		}
		// Created on the calling thread, so that thread must have a Looper; the callback then runs
		// on it rather than on the download thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFormUrl(imageUrl);
				if(drawable != null) {
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
					Message message = handler.obtainMessage(0,drawable);
					handler.sendMessage(message);
				}
			}
		}.start();
		// null means the image arrives later through the callback; a failed download posts
		// nothing, so the callback never fires for it.
		return null;
		
		
	}
	
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}
	
}
