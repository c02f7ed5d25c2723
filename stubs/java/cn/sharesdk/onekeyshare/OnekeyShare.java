/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), the share panel. There are no
 * share platforms here, so the panel lists only the app's own entries (setCustomerLogo): a tap
 * runs that entry's listener. The share content is kept but sent nowhere.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private final List<String> labels = new ArrayList<String>();
    private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
    private String title;
    private String text;

    public void setNotification(int icon, String title) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setDialogMode() {
    }

    public void setSilent(boolean silent) {
    }

    public void setCallback(PlatformActionListener callback) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
    }

    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
        labels.add(label);
        listeners.add(listener);
    }

    public void show(Context context) {
        new AlertDialog.Builder(context).setTitle(title)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listeners.get(which).onClick(null);
                    }
                }).show();
    }
}
