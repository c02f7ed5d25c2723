package com.melraro.base.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a picture, from the web, a content URI or a local file, in an ImageView (through the
 * app's Universal Image Loader).
 */
public class ImageManager {

    private static final ImageManager instance = new ImageManager();

    /** The loader is the application's, set up when the app starts. */
    public static ImageManager from(Context context) {
        return instance;
    }

    /**
     * Loads the picture at a URL, URI or file path into the view. defaultRes (a drawable, or -1
     * for none) stands in while it loads and when it cannot be loaded.
     */
    public void displayImage(ImageView imageView, String url, int defaultRes) {
        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true);
        if (defaultRes > 0) {
            options.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
        }
        ImageLoader.getInstance().displayImage(url, imageView, options.build());
    }
}
