/*
 * Collects device, SIM and network details from Android system services and from the /proc text
 * files. The telephony getters share one static TelephonyManager. The first getter call that finds
 * it unset fills it from the application context, so init need not be called first. The network
 * methods look up the active connection on every call and map it either to this class's int codes
 * or to a display name. An IOException while reading /proc leaves empty strings in the returned
 * arrays rather than propagating.
 */
package com.renmetec.kuizhaoyi.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class UtilsPhoneInfo {
	/**
	 * Taken from the application context, so the cached manager is not tied to whichever context
	 * made the first call.
	 */
	private static TelephonyManager tm;
	/**
	 * The codes getNetworkType returns, where 0 means there is no active network or one it does
	 * not classify.
	 */
	public final static int NETTYPE_WIFI = 1;
	public final static int NETTYPE_CMWAP = 2;
	public final static int NETTYPE_CMNET = 3;

	public static void init(Context ctx){
		tm = (TelephonyManager) ctx.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	/**
	 * 获得mei, 手机软件串号IMEI
	 * @param ctx
	 * @return
	 */
	public static String getImei(Context ctx){
		// After the first call has filled tm, the ctx passed to any getter is ignored.
		if(tm==null)
			init(ctx);
		// Reading this identifier requires the READ_PHONE_STATE permission, which the platform
		// enforces with a SecurityException.
		return tm.getDeviceId();
		
	}
	/**
	 * 获取手机IMSI号
	 * @param ctx
	 * @return
	 */
	public static String getIMSI(Context ctx){
		if(tm==null)
			init(ctx);
		// getSubscriberId returns null when no SIM is present or the value is unavailable.
		return tm.getSubscriberId();
	}
	
	/*
	 * 获取手机号码 
	 */
	public static String getTel(Context ctx){
		if(tm==null)
			init(ctx);
		// The line number comes from the SIM and is often null or empty when the SIM does not
		// store it.
		return tm.getLine1Number();
	}
	
	/**
	 * 获取SIM卡 ICCDI
	 * @param ctx
	 * @return
	 */
	public static String getICCID(Context ctx){
		if ( tm == null )
			init( ctx );
		return tm.getSimSerialNumber();
	}
	
	/**
	 * 获取网络连接方式，为wifi,cmwap,cmnet
	 * @param context
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the result is 0.
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		// For mobile networks the extra info decides: "cmnet" in any letter case gives
		// NETTYPE_CMNET, any other non-empty value gives NETTYPE_CMWAP, and empty extra info
		// leaves 0.
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!TextUtils.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			// Any other connection type, such as ethernet, stays 0.
			netType = NETTYPE_WIFI;
		}
		return netType;
	}
	
	/**
	 * @return Current Network Type such as "EDGE"
	 */
	public static String getNetworkTypeName(Context context) {
		// The result starts as "UNKNOWN". A null context, manager or active network, or a type
		// that is neither wifi nor mobile, all return that name.
		String result = getNetworkTypeName( android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN );
		if ( context != null ) {
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
			if ( connectMgr != null ) {
				NetworkInfo info = connectMgr.getActiveNetworkInfo();
				if ( info != null ) {
					switch ( info.getType() ) {
					case ConnectivityManager.TYPE_WIFI:
						result = "WIFI";
						break;
					case ConnectivityManager.TYPE_MOBILE:
						// For mobile, the subtype is a TelephonyManager NETWORK_TYPE_* value,
						// which the overload below maps to text.
						result = getNetworkTypeName( info.getSubtype() );
						break;
					default:
						break;
					}
				}
			}
		}
		return result;
	}
	/**
	 * Returns the name of the type of current connection subtype.
	 *     
	 * @param type the type retrieved from android.telephony.TelephonyManager.getNetworkType()
	 * @return The name of the type of the current connection subtype.
	 */    
	public static String getNetworkTypeName( int type ) {
		// Subtypes not listed here fall to the default case and read "UNKNOWN".
		switch( type ) {
		case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
			return "CDMA - 1xRTT";
		case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
			return "CDMA";
		case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
			return "EDGE";
		case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD:
			return "CDMA - eHRPD";
		case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
			return "CDMA - EvDo rev. 0";
		case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:
			return "CDMA - EvDo rev. A";
		case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B:
			return "CDMA - EvDo rev. B";
		case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
			return "GPRS";
		case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
			return "HSDPA";
		case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
			return "HSPA";
		case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
			return "HSPA+";
		case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
			return "HSUPA";
		case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
			return "iDEN";
		case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
			return "LTE";
		case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
			return "UMTS";
		case android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			return "UNKNOWN";
		}
	}
	
	/**
	 * 获取mac地址
	 * @param context
	 * @return
	 */
	public final static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The address is read from the wifi service's current connection info, which needs the
		// ACCESS_WIFI_STATE permission.
		return wifiInfo.getMacAddress();
	}
	
	/**
	 * 包含CPU处理器型号、手机当前CPU频率
	 * 0: 处理器型号，1: 手机当前CPU频率
	 */
	public final static String[] getCpuInfo(){
		String str1 = "/proc/cpuinfo";// 系统cpu信息文件
		String str2 = "";
		String[] cpuInfo = { "", "" };
		FileReader fr = null;
		try {
			fr = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
			// A line such as "Processor : X Y" splits on runs of whitespace into ["Processor",
			// ":", "X", "Y"]. Tokens from index 2 on are therefore rejoined, each followed by a
			// space, as entry 0.
			str2 = localBufferedReader.readLine();

			String[] array = str2.split("\\s+");
			for (int i = 2; i < array.length; i++) {
				cpuInfo[0] = cpuInfo[0] + array[i] + " ";
			}
			// The second line is split the same way, and its third token, the first word after the
			// colon, is stored unchanged as entry 1.
			str2 = localBufferedReader.readLine();
			array = str2.split("\\s+");
			cpuInfo[1] = cpuInfo[1] + array[2];
			localBufferedReader.close();
		} catch (IOException e) {
		} finally {
			// Closing the FileReader in finally also covers the exception path, where the
			// BufferedReader close above is skipped.
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
				}
			}
		}
		return cpuInfo;
	}
	
	/**
	 * 获取手机内存总量
	 * 0: 总内存，1: 可用内存，2: 可用内存百分比
	 * @param context
	 * @return
	 */
	public final static String[] getTotalMemory(Context context){
		ActivityManager mActivityManager = (ActivityManager)context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String result[] = { "", "", "" };
		long mTotalMem = 0;
		long mAvailMem = 0;
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		// Available memory comes from ActivityManager.MemoryInfo in bytes, while the total is read
		// separately from /proc/meminfo.
		mActivityManager.getMemoryInfo(mi);
		mAvailMem = mi.availMem;
		String str1 = "/proc/meminfo";// 系统内存信息文件
		String str2;
		String[] arrayOfString;
		FileReader localFileReader = null;
		try {
			localFileReader = new FileReader(str1);
			BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
			str2 = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小	
			arrayOfString = str2.split("\\s+");
			
			// The first meminfo line looks like "MemTotal: 2048000 kB", and token 1 is in
			// kilobytes. Multiplying by 1024L keeps the arithmetic in long and gives bytes, for
			// example 2048000 kB becomes 2097152000.
			mTotalMem = Integer.valueOf(arrayOfString[1]).intValue() * 1024L;
			localBufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (localFileReader != null) {
				try {
					localFileReader.close();
				} catch (IOException e) {
				}
			}
		}
		// 设置结果
		try {
			result[0] = Formatter.formatFileSize(context, mTotalMem);
			result[1] = Formatter.formatFileSize(context, mAvailMem);
			// The percentage uses long division, so 524288000 available of 2097152000 total gives
			// "25%". If reading left the total at 0, the ArithmeticException is caught: entries 0
			// and 1 are already set and entry 2 stays empty.
			result[2] = (100 * mAvailMem / mTotalMem) + "%";
		} catch(Exception e ) {
		}

		return result;
	}
	
	
	/**
	 * 手机品牌
	 */
	public final static String getPhoneBrand() {
		// Build fields are fixed for the device build, so these getters need no Context.
		return Build.BRAND;
	}
	
	
	public final static String getPhoneModel() {
		return Build.MODEL;
	}
	
	public final static String getVersionRelease() {
		return Build.VERSION.RELEASE;
	}
	
}
