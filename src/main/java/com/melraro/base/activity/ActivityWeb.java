package com.melraro.base.activity;

import android.app.Activity;

/**
 * PLACEHOLDER, so that other parts compile: the [profile] part writes this screen.
 */
public class ActivityWeb extends Activity {
}
