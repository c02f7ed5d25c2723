/*
 * Image-loader callback that puts a loaded drawable into the ImageView given at construction.
 */
package com.melraro.base.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a loaded picture in its ImageView.
 */
public class CallbackImplements implements SyncImageLoader.ImageCallback {

    private ImageView imageView;

    public CallbackImplements(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void imageLoaded(Drawable imageDrawable) {
        // A null drawable leaves whatever the view already shows.
        if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable);
        }
    }
}
