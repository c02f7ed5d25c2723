/*
 * Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework), a social sharing service that no
 * registry serves. There are no share platforms here: initialising does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
