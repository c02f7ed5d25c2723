package com.img.download;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The device's display size.
 */
public class DisplayUtil {

    /**
     * {width, height} of the display in pixels.
     */
    public static int[] getDeviceWidthHeight() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
