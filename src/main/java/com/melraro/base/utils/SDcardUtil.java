package com.melraro.base.utils;

import com.renmetec.kuizhaoyi.utils.UtilsSDCard;

/**
 * The storage checks under the name the chat screen uses; the work is UtilsSDCard's.
 */
public class SDcardUtil extends UtilsSDCard {
}
