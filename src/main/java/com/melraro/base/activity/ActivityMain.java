package com.melraro.base.activity;

import android.app.Activity;

/**
 * PLACEHOLDER, so that other parts compile: the [main] part writes this screen.
 */
public class ActivityMain extends Activity {
}
