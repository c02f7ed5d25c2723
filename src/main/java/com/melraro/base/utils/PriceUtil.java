package com.melraro.base.utils;

import java.text.DecimalFormat;

public class PriceUtil {

	/**
	 * Throws NumberFormatException for text that is not a number, and NullPointerException for
	 * null.
	 */
	private static double parseDoubel(String priceStr){
		return Double.parseDouble(priceStr);
	}
	/**周价格计算*/
	public static String calculateWeek(String monthPrice){
		// Weekly price is 0.4 of the monthly price: 100 gives "40.00 元/周". The decimal separator
		// follows the default locale.
		DecimalFormat decimalFormat=new DecimalFormat("##0.00");
		String week = decimalFormat.format(parseDoubel(monthPrice)*0.4);
		return week+" 元/周";
	}
	/**季度价格计算*/
	public static String calculateQuarter(String monthPrice){
		DecimalFormat decimalFormat=new DecimalFormat("##0.00");
		// Quarter is three months minus 30: 100 gives "270.00 元/季度".
		String quarter = decimalFormat.format(parseDoubel(monthPrice)*3-30);
		return quarter+" 元/季度";
	}
	/**月价格计算*/
	public static String calculateMonth(String monthPrice){
		DecimalFormat decimalFormat=new DecimalFormat("##0.00");
		String quarter = decimalFormat.format(parseDoubel(monthPrice));
		return quarter+" 元/月";
	}
	
	/**将价格格式化为整数字符串*/
	public static String formatIntString(String priceStr){
		// DecimalFormat rounds half-even: "2.5" gives "2" and "3.5" gives "4".
		DecimalFormat decimalFormat=new DecimalFormat("##0");
		return decimalFormat.format(parseDoubel(priceStr));
	}
	/***
	 * @param price 周、月、季度的最小价格，以此为基线显示
	 * @param total 周、月、季度的订阅价格，订阅的时候是以此为基线订阅
	 * @return 规格描述
	 */
	public static String formatPriceString(String price,String total){
		// Integer division of the rounded prices: 270/100=2 gives quarter, 40/100=0 gives week,
		// and equal values give month. A price that rounds to 0 throws ArithmeticException.
		int tPrice = Integer.parseInt(PriceUtil.formatIntString(total));
		int pPrice = Integer.parseInt(PriceUtil.formatIntString(price));
		if(tPrice/pPrice == 1){
			return "1*月";
		} else if (tPrice/pPrice < 1){
			return "1*周";
		} else if (tPrice/pPrice > 1){
			return "1*季度";
		} 
		return "";
	}

	/** 购买类型  按天 */
	public static String formatBuyType(String buyType){
		// Values are day counts; 7, 30 and 90 get named periods, and anything else shows as
		// "<n>天".
		if("7".equals(buyType)){
			return "1周";

		}else if("30".equals(buyType)){
			return "1个月";

		}else if("90".equals(buyType)){
			return "1个季度";

		}else{
			return buyType + "天";

		}
	}
}
