/*
 * Writes a small PNG into the app's local image folder and opens ImageViewScreen with the file's
 * absolute path in the "imagepath" extra. It then checks that the image view received a drawable
 * and that ACache now holds a bitmap under that same path.
 */
package com.melraro.base.activity;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melraro.base.R;
import com.melraro.base.cache.ACache;
import com.melraro.base.utils.TakePicUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** One local photo full screen, kept in the picture cache for the next look. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewScreenTest {

    @Test
    public void aLocalPhotoIsShownAndKeptInThePictureCache() throws Exception {
        File photo = new File(TakePicUtil.getLocalImgPath2(RuntimeEnvironment.getApplication()), "look.png");
        // The folder may not exist yet in a fresh test sandbox, so it is created before the file
        // is opened.
        photo.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(photo);
        // A 40 by 30 ARGB bitmap, saved as PNG at quality 100, gives the screen a real file it can
        // decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent open = new Intent().putExtra("imagepath", photo.getAbsolutePath());

        ImageViewScreen screen = Robolectric.buildActivity(ImageViewScreen.class, open).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.imageview_img)).getDrawable());
        // The cache key is the same absolute path string that the intent carried.
        assertNotNull(ACache.get(screen).getAsBitmap(photo.getAbsolutePath()));

    }
}
