package com.melraro.base.test;

import com.melraro.base.activity.base.BaseNavigateActivity;

/**
 * The developer test screen that the settings' test row opens; it holds nothing yet.
 */
public class ActivityTest extends BaseNavigateActivity {
}
