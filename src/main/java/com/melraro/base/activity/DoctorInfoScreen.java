package com.melraro.base.activity;

import android.app.Activity;

/**
 * PLACEHOLDER, so that other parts compile: the [contacts] part writes this screen.
 */
public class DoctorInfoScreen extends Activity {
}
