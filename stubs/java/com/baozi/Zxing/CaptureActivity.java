/*
 * Stand-in for the ZXing camera scanner screen (com.baozi.Zxing.CaptureActivity), a copy of the
 * ZXing capture module that no registry serves. There is no camera here: the screen opens and
 * returns "cancelled" with no SCAN_RESULT, as when the user backs out of the scanner.
 */
package com.baozi.Zxing;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
