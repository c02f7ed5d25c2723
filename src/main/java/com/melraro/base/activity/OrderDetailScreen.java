package com.melraro.base.activity;

import android.app.Activity;

/**
 * PLACEHOLDER, so that other parts compile: the [orders] part writes this screen.
 */
public class OrderDetailScreen extends Activity {
}
