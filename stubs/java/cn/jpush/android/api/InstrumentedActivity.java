/*
 * Stand-in for the JPush push SDK's InstrumentedActivity (cn.jpush.android.api): an Activity that
 * reports its visible time to the push service.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
