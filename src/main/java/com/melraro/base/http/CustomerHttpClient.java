package com.melraro.base.http;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

import java.util.Map;

/**
 * The HTTP client for the app's requests (its hosts are plain http): a longer read time when
 * files are sent.
 */
public class CustomerHttpClient {

    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    private static final int FILE_READ_TIMEOUT = 60 * 1000;

    /**
     * The connection manager is given, so the client builds no SSL socket factory: the platform's
     * own org.apache.http.conn.ssl classes would clash with httpclient's.
     */
    @SuppressWarnings("rawtypes")
    public static HttpClient getHttpClient(Map paramsFile, boolean isFile) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(isFile ? FILE_READ_TIMEOUT : READ_TIMEOUT)
                .build();
        BasicHttpClientConnectionManager manager = new BasicHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        return HttpClientBuilder.create().setConnectionManager(manager)
                .setDefaultRequestConfig(config).build();
    }
}
