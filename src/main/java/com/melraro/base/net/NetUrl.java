/*
 * Builds the HTTP base URL and the WebSocket URL from one host constant, appending the ticket to
 * the query exactly as given.
 */
package com.melraro.base.net;

public class NetUrl {

    private static final String ONLINE_HOST = "wap.app-host.example/";
    private static final String TEST_HOST = "192.168.1.202:8081/";

    public static String getHost(){
        return "http://"+ONLINE_HOST;
    }



    public static String getWebSocketUrl(String ticket){
        return "ws://"+ONLINE_HOST+"?ticket="+ticket;
    }
}
