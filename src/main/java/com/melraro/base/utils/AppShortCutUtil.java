/*
 * Sends the launcher an install-shortcut broadcast whose icon is the doctor or patient app icon,
 * optionally badged with a red count dot. addNumShortCut builds the launch and shortcut intents,
 * and badgeIcon draws the badge.
 */
package com.melraro.base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.melraro.base.R;
import com.melraro.base.ui.activity.MyApplication;

/**
 * The app's launcher shortcut, whose icon carries a badge with a count (unread messages).
 */
public class AppShortCutUtil {

    /**
     * Broadcast action that asks the launcher to install a shortcut.
     */
    public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

    /**
     * Asks the launcher to put up the shortcut to clazz again. With isShowNum the icon shows num
     * in a red dot ("0" or empty shows none); isStroke rings the dot in white.
     */
    public static void addNumShortCut(Context context, Class<?> clazz, boolean isShowNum, String num, boolean isStroke) {
        // Opens clazz as a launcher entry would.
        Intent launch = new Intent(context, clazz);
        launch.setAction(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);

        Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        // Asks the launcher not to add a second copy of a shortcut with this name.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        // With isShowNum false a null number is passed, so the plain icon is used.
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, badgeIcon(context, isShowNum ? num : null, isStroke));
        context.sendBroadcast(shortcut);
    }

    private static Bitmap badgeIcon(Context context, String num, boolean isStroke) {
        // Copied as mutable ARGB_8888 because Canvas can only draw on a mutable bitmap.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                MyApplication.isDoctor ? R.drawable.icon_doctor : R.drawable.icon_patient)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (TextUtils.isEmpty(num) || "0".equals(num)) {
            return icon;
        }
        Canvas canvas = new Canvas(icon);
        // For a 100-pixel-wide icon the radius is 20, so the dot is centred at (80, 20) and
        // touches the top-right edges.
        float radius = icon.getWidth() / 5f;
        float x = icon.getWidth() - radius;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (isStroke) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, radius, radius, paint);
        }
        paint.setColor(Color.RED);
        // With a stroke the red dot shrinks to 16 there, leaving a 4-pixel white ring.
        canvas.drawCircle(x, radius, isStroke ? radius * 0.8f : radius, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size equals the radius and its baseline sits at 1.35 times the radius (27 in
        // the example), which roughly centres the digits in the dot.
        canvas.drawText(num, x, radius * 1.35f, paint);
        return icon;
    }
}
