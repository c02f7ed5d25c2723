package com.melraro.base.utils;

import com.renmetec.kuizhaoyi.utils.UtilsScreen;

/**
 * The screen sizes, under the name the app's screens use; the work is UtilsScreen's.
 */
public class ScreenUtil extends UtilsScreen {
}
