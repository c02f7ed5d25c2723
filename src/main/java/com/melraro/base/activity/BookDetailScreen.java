package com.melraro.base.activity;

import android.app.Activity;

/**
 * PLACEHOLDER, so that other parts compile: the [calendar] part writes this screen.
 */
public class BookDetailScreen extends Activity {
}
