package com.melraro.base.utils;

import android.content.Context;

import com.renmetec.kuizhaoyi.utils.UtilsSDCard;

/**
 * Where a photo taken with the camera is saved.
 */
public class TakePicUtil {

    /**
     * A new file name for the camera's picture, in the local photo folder.
     */
    public static String getLocalImgPath(Context context) {
        return getLocalImgPath2(context) + System.currentTimeMillis() + ".jpg";
    }

    /**
     * The local photo folder, ending with a separator.
     */
    public static String getLocalImgPath2(Context context) {
        return UtilsSDCard.getCacheDirStringPic(context);
    }
}
