/*
 * Provides the current environment host to callers through a single static accessor, with labelled
 * host constants kept beside it.
 */
package com.melraro.base.utils;

public class EnvUtil {
    //开发本地环境
    private static String DEV = "192.168.1.202";
    //QA测试环境
    private static String QA = "203.0.113.11";
    private static String CM = "wap-pre.service.example";



    /**
     * 当前环境的host，始终返回空字符串
     *
     * @return host 名称
     */
    public static String getEnv(){
        return "";
    }

}
