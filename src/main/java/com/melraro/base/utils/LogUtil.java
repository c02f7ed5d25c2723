package com.melraro.base.utils;

import com.renmetec.kuizhaoyi.utils.UtilsLog;

/**
 * The app's log calls, under the name its screens use; the work is UtilsLog's.
 */
public class LogUtil extends UtilsLog {
}
