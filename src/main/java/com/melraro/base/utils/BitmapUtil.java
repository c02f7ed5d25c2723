/*
 * Reads the EXIF orientation of a picture, from a Uri stream or a file path, and rotates the
 * bitmap to match. Both entry points map the tag to degrees in degree and hand it to rotate.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.renmetec.kuizhaoyi.utils.UtilsBitmap;

import java.io.InputStream;

/**
 * Pictures as the camera took them: turned upright by their EXIF orientation. The JPEG bytes are
 * UtilsBitmap's.
 */
public class BitmapUtil extends UtilsBitmap {

    /**
     * The picture of a content or file Uri, turned upright.
     */
    public static Bitmap rotaingImageView(Context context, Uri uri, Bitmap bitmap) {
        // Stays 0 when the stream or EXIF data cannot be read, so the bitmap is returned as it is.
        int degree = 0;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            degree = degree(new ExifInterface(in));
        } catch (Exception e) {
            LogUtil.e("BitmapUtil", "rotaingImageView(); " + e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                LogUtil.e("BitmapUtil", "rotaingImageView(); " + e);
            }
        }
        return rotate(bitmap, degree);
    }

    /**
     * The picture of a file path, turned upright.
     */
    public static Bitmap rotaingImageView(String path, Bitmap bitmap) {
        int degree = 0;
        try {
            // An unreadable path leaves degree at 0.
            degree = degree(new ExifInterface(path));
        } catch (Exception e) {
            LogUtil.e("BitmapUtil", "rotaingImageView(); " + e);
        }
        return rotate(bitmap, degree);
    }

    private static int degree(ExifInterface exif) {
        // A missing tag counts as normal; flipped and transposed orientations also fall to 0.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degree) {
        // No rotation returns the same bitmap object, not a copy.
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A 90 or 270 rotation swaps the sides, so 4000x3000 becomes 3000x4000; filtering smooths
        // the result.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
