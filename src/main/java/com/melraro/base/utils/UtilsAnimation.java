package com.melraro.base.utils;

/**
 * Animation helpers of the contact screens. AddressListScreen only keeps an instance; no helper
 * is called yet.
 */
public class UtilsAnimation {
}
