package com.melraro.base.ui.activity;

import android.app.Activity;

/**
 * PLACEHOLDER, so that other parts compile: the [images] part writes this screen.
 */
public class ActivityImagePager extends Activity {
}
