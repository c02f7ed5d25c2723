/*
 * Holds a single mutable static flag, isShowLog, defaulting to false.
 */
package com.renmetec.kuizhaoyi;

public class Const {

	public static boolean isShowLog = false;

}
