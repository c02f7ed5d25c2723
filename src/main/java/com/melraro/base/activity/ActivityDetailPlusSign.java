package com.melraro.base.activity;

import android.app.Activity;

/**
 * PLACEHOLDER, so that other parts compile: the [services] part writes this screen.
 */
public class ActivityDetailPlusSign extends Activity {
}
