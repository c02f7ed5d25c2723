package com.melraro.base.activity;

import android.app.Activity;

/**
 * PLACEHOLDER, so that other parts compile: the [chat] part writes this screen.
 */
public class BarcodeCardScreen extends Activity {
}
