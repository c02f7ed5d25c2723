package com.melraro.base.activity.base;

/**
 * The base of the older tab screens, under the name they use; BaseActivity does the work.
 */
public class BaseNomalActivity extends BaseActivity {

    /** A confirm dialog; OK runs doConfirmAction. */
    protected void showConfirm(String title, String message) {
        showConfirmCustom(title, message);
    }
}
