package com.melraro.base.activity.base;

/**
 * The base of the older tab screens, under the name they use; BaseActivity does the work.
 */
public class BaseNomalActivity extends BaseActivity {
}
