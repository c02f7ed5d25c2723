package com.melraro.base.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

public class DialogUtil {

    /**
     * A question with OK and cancel; OK runs the listener, which closes the dialog itself.
     */
    public static AlertDialog showConfirmCancleDialog(Activity activity, String message,
                                                      final View.OnClickListener okListener) {
        final AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(okListener);
        return dialog;
    }
}
