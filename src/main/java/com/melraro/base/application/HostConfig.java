/*
 * Holds server host names and ports as plain strings, plus two final flags; the host and port
 * fields are not final and can be reassigned at runtime.
 */
package com.melraro.base.application;

public class HostConfig {

	public static String HOST = "wap.service.example";
	public static String API_PORT = "80";
    public static String HOST_V3 = "api.m.service.example";
    public static String API_PORT_V3 = "80";
    public static String SOCKET_PORT = "8001";
    public static String URL_HOST = "cms.service.example";
    public static final boolean IS_DEBUG = false;//是否是调试版本

    public static final boolean IS_TEST = false;//是否是公网测试服链接

}
