package com.melraro.base.utils;

import com.renmetec.kuizhaoyi.utils.UtilsPhoneInfo;

/**
 * The device IMEI, under the name the login screens use; the work is UtilsPhoneInfo's.
 */
public class IMEIUtil extends UtilsPhoneInfo {
}
