package com.melraro.base.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * A picture to drag and pinch-zoom, full screen (PhotoView does the gestures and keeps the picture
 * within the view). The view takes the visible screen below the status bar, and a tap on the
 * picture closes the screen showing it.
 */
public class DragImageView extends PhotoView {

    private Activity mActivity;

    public DragImageView(Context context) {
        super(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The screen that shows the picture; a tap on the picture closes it. */
    public void setmActivity(Activity activity) {
        mActivity = activity;
        setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                mActivity.finish();
            }
        });
    }

    /** The visible height of the screen (below the status bar), which the view takes. */
    public void setScreen_H(int screen_H) {
        if (getLayoutParams().height != screen_H) {
            getLayoutParams().height = screen_H;
            requestLayout();
        }
    }

    /** The width of the screen, which the view takes. */
    public void setScreen_W(int screen_W) {
        if (getLayoutParams().width != screen_W) {
            getLayoutParams().width = screen_W;
            requestLayout();
        }
    }
}
